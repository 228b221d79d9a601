/*
 * Load callback: success carries no data, failure goes to onError.
 */
package com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape;

public interface LoadCallbackPIPShape extends CallbackPIPShape {
    void onSuccess();
}
