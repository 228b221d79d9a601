/*
 * Callback that receives a photo identified by a string name.
 */
package com.welnovia.pipcamera.callBack;

public interface PhotoPIPShapeViewClickListenerPIP {
    void onPhotoClick(String nm_photo);
}
