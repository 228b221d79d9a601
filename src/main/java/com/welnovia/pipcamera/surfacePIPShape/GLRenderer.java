/*
 * Renders the camera preview off the main thread. startRender makes a HandlerThread and runs
 * initGL there, building an EGL context on a 1x1 pbuffer, the shader program, the external texture
 * and the SurfaceTexture the camera writes into. Each new camera frame calls requestRender, which
 * posts drawFrame to that thread; drawFrame pulls the frame into the texture and draws one quad
 * into each added GLSurface. mSurfaces and all EGL state are touched only by tasks on that thread,
 * which runAndWait posts and waits for. startRender must come before addSurface or the preview
 * calls, and release ends the thread.
 */
package com.welnovia.pipcamera.surfacePIPShape;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Draws the camera preview on its own GL thread. The camera streams into a SurfaceTexture on an
 * external texture; each new frame is drawn, centre-cropped to the viewport's shape, onto every
 * added GLSurface.
 */
public class GLRenderer {
    /**
     * The quad's corners aPos span -1..1, and 0.5+0.5*aPos maps them to texture coordinates 0..1.
     * A uScale below 1 shrinks that range about 0.5, so only the centre of the frame is sampled,
     * before uTexMatrix from the SurfaceTexture is applied.
     */
    private static final String VERTEX_SHADER = "attribute vec2 aPos;uniform mat4 uTexMatrix;uniform vec2 uScale;"
            + "varying vec2 vTex;void main(){gl_Position=vec4(aPos,0.0,1.0);"
            + "vTex=(uTexMatrix*vec4(0.5+0.5*aPos*uScale,0.0,1.0)).xy;}";
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTex;uniform samplerExternalOES sTex;"
            + "void main(){gl_FragColor=texture2D(sTex,vTex);}";

    private final CameraInstance mCamera = new CameraInstance();
    /**
     * Read or changed only in tasks on the GL thread, which is why the list needs no lock.
     */
    private final List<GLSurface> mSurfaces = new ArrayList<>();
    private final float[] mTexMatrix = new float[16];
    private HandlerThread mThread;
    private Handler mHandler;
    private EGLDisplay mDisplay;
    private EGLConfig mConfig;
    private EGLContext mContext;
    private EGLSurface mPbuffer;
    private SurfaceTexture mSurfaceTexture;
    private int mTexMatrixLoc, mScaleLoc;

    /**
     * Starts the GL thread and returns once its context and the camera's SurfaceTexture exist.
     */
    public void startRender() {
        mThread = new HandlerThread("GLRenderer");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        runAndWait(this::initGL);
    }

    private void initGL() {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mDisplay, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // The config must allow both window and pbuffer surfaces, because the same config builds
        // the 1x1 pbuffer here and every window surface in addSurface, and they all share one
        // context.
        EGL14.eglChooseConfig(mDisplay, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE},
                0, configs, 0, 1, count, 0);
        mConfig = configs[0];
        mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The pbuffer lets the context be current while no window surface exists, as during the
        // setup below and the updateTexImage call in drawFrame.
        mPbuffer = EGL14.eglCreatePbufferSurface(mDisplay, mConfig,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(mDisplay, mPbuffer, mPbuffer, mContext);

        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glUseProgram(program);
        mTexMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        mScaleLoc = GLES20.glGetUniformLocation(program, "uScale");
        // Eight floats of four bytes each, holding the corners (-1,-1), (1,-1), (-1,1), (1,1) in
        // the order a four-vertex triangle strip needs to cover the whole viewport.
        FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
        int posLoc = GLES20.glGetAttribLocation(program, "aPos");
        GLES20.glVertexAttribPointer(posLoc, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(posLoc);

        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Made on this thread, so new frames are reported on this thread's looper.
        mSurfaceTexture = new SurfaceTexture(texture[0]);
        mSurfaceTexture.setOnFrameAvailableListener(st -> requestRender());
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private void drawFrame() {
        // updateTexImage needs this context current, and the pbuffer lets that happen even when no
        // surfaces are added.
        EGL14.eglMakeCurrent(mDisplay, mPbuffer, mPbuffer, mContext);
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, mTexMatrix, 0);
        // The preview is shown turned 90 degrees, so its width is the frame's height.
        float camAspect = (float) mCamera.previewHeight / mCamera.previewWidth;
        for (GLSurface s : mSurfaces) {
            EGL14.eglMakeCurrent(mDisplay, s.eglSurface, s.eglSurface, mContext);
            GLES20.glViewport(s.x, s.y, s.width, s.height);
            float viewAspect = (float) s.width / s.height;
            // Worked numbers: a 1280x720 preview gives camAspect 720/1280 = 0.5625, and a
            // 1080x1080 viewport gives viewAspect 1. uScale is then (min(1, 1.78), min(1, 0.5625))
            // = (1, 0.5625), so y is sampled only over 0.21875..0.78125, cropping the frame
            // instead of stretching it.
            GLES20.glUniform2f(mScaleLoc, Math.min(1f, viewAspect / camAspect), Math.min(1f, camAspect / viewAspect));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            EGL14.eglSwapBuffers(mDisplay, s.eglSurface);
        }
    }

    public void addSurface(final GLSurface surface) {
        runAndWait(() -> {
            // The EGL window surface is made before the GLSurface joins the list, so drawFrame
            // never meets an entry without one.
            surface.eglSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, surface.surface,
                    new int[]{EGL14.EGL_NONE}, 0);
            mSurfaces.add(surface);
        });
    }

    /**
     * Returns once the EGL surface is gone, so the caller may then let the window surface go.
     */
    public void removeSurface(final GLSurface surface) {
        runAndWait(() -> {
            if (mSurfaces.remove(surface)) {
                // Switching to the pbuffer first keeps the surface from being current, since EGL
                // delays destroying a current surface. A surface that was never added is skipped.
                EGL14.eglMakeCurrent(mDisplay, mPbuffer, mPbuffer, mContext);
                EGL14.eglDestroySurface(mDisplay, surface.eglSurface);
            }
        });
    }

    public void requestRender() {
        mHandler.post(this::drawFrame);
    }

    public CameraInstance cameraInstance() {
        return mCamera;
    }

    /** Opens the back camera (0) into the preview. */
    public void startPreview() {
        // The camera is opened on the calling thread, not the GL thread. mSurfaceTexture exists
        // only after startRender, so that call must come first.
        mCamera.open(0, mSurfaceTexture);
    }

    /** Opens the front camera (1) into the preview. */
    public void startFrontPreview() {
        mCamera.open(1, mSurfaceTexture);
    }

    /** Stops the preview and releases the camera. */
    public void stopPreview() {
        mCamera.close();
    }

    /** Frees every surface, the texture and the GL context, and ends the GL thread. */
    public void release() {
        runAndWait(() -> {
            for (GLSurface s : mSurfaces) {
                EGL14.eglDestroySurface(mDisplay, s.eglSurface);
            }
            mSurfaces.clear();
            mSurfaceTexture.release();
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mDisplay, mPbuffer);
            EGL14.eglDestroyContext(mDisplay, mContext);
            EGL14.eglTerminate(mDisplay);
        });
        // Ends the thread only after the cleanup task has finished, since runAndWait waited for
        // it. Later posts then fail, and runAndWait returns at once.
        mThread.quitSafely();
    }

    /** Runs task on the GL thread and waits for it; does nothing once the thread has ended. */
    private void runAndWait(final Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        // post returns false once the looper is quitting, and then the caller does not wait. The
        // finally block releases the waiting caller even when the task throws.
        if (mHandler.post(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        })) {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
