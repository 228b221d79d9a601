/*
 * Crop callback: success delivers the cropped Bitmap, failure goes to onError.
 */
package com.welnovia.pipcamera.cropimgViewPIPShape.callbackPIPShape;

import android.graphics.Bitmap;

public interface CropCallbackPIPShape extends CallbackPIPShape {
    void onSuccess(Bitmap cropped);
}
