package com.welnovia.pipcamera.surfacePIPShape;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

/**
 * Holds the open camera. It is opened on the calling (main) thread, so its preview callbacks
 * arrive there, and it streams into the renderer's SurfaceTexture.
 */
public class CameraInstance {
    private Camera mCam;
    int previewWidth, previewHeight;

    public Camera getCam() {
        return mCam;
    }

    /**
     * Closes any open camera and opens camera id. The preview is turned 90 degrees for the
     * portrait screen. When the camera cannot be opened getCam() stays null.
     */
    void open(int id, SurfaceTexture texture) {
        close();
        try {
            mCam = Camera.open(id);
            mCam.setDisplayOrientation(90);
            Camera.Size size = mCam.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            mCam.setPreviewTexture(texture);
            mCam.startPreview();
        } catch (Exception e) {
            Log.e("CameraInstance", "open camera " + id, e);
            close();
        }
    }

    void close() {
        if (mCam != null) {
            mCam.setPreviewCallback(null);
            mCam.stopPreview();
            mCam.release();
            mCam = null;
        }
    }
}
