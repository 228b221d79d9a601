/*
 * Save callback: success delivers the output Uri, failure goes to onError.
 */
package com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape;

import android.net.Uri;

public interface SaveCallbackPIPShape extends CallbackPIPShape {
    void onSuccess(Uri outputUri);
}
