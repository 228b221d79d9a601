package com.welnovia.pipcamera.surfacePIPShape;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * One output of GLRenderer: a window Surface and the viewport the preview is drawn into. The
 * renderer makes the EGL window surface when the GLSurface is added.
 */
public class GLSurface {
    final Surface surface;
    EGLSurface eglSurface;
    int x, y, width, height;

    public GLSurface(Surface surface, int width, int height) {
        this.surface = surface;
        setViewport(0, 0, width, height);
    }

    public void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
