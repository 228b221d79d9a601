/*
 * Base callback that reports failure as a Throwable, extended by each success callback.
 */
package com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape;

public interface CallbackPIPShape {
    void onError(Throwable e);
}
