/*
 * Robolectric tests that drive PIPShapeCamActivity through clicks on its views, then check the
 * shadowed camera state, the picture in the frame view, the saved capture file and the intents the
 * screen starts. Before each test, open(2) registers a back and a front camera, turns on the flash
 * feature and builds the activity through setup(), which leaves the controller and activity fields
 * shared by every test. ShadowNv21 stands in for YuvImage's JPEG encoder, so the capture path can
 * turn a fed preview frame into an image. FileProvider's static root cache is emptied before and
 * after each test so that each test's storage root is used.
 */
package com.welnovia.pipcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welnovia.pipcamera.R;
import com.welnovia.pipcamera.surfacePIPShape.GLRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** The camera screen as the launcher opens it, on a host with a back and a front camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PIPShapeCamActivityTest.ShadowNv21.class)
public class PIPShapeCamActivityTest {
    /**
     * Kept so a test can drive the same instance through pause, stop and destroy; open(int)
     * replaces both fields.
     */
    ActivityController<PIPShapeCamActivity> controller;
    PIPShapeCamActivity activity;

    /** The host has no JPEG encoder for NV21 frames; this one keeps the grey levels. */
    @Implements(YuvImage.class)
    public static class ShadowNv21 {
        /**
         * The YuvImage being shadowed, whose size and data the replacement encoder reads.
         */
        @RealObject YuvImage yuv;

        /**
         * The crop rectangle is not used: the whole image is encoded, and the result of
         * Bitmap.compress is returned, so an encoder failure still gives false.
         */
        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
            int[] px = new int[yuv.getWidth() * yuv.getHeight()];
            // Reads only the first width*height bytes, the luma plane in NV21, and makes each one
            // an opaque grey: a byte of 255 is -1 in Java, so & 0xFF restores 255, and 255 *
            // 0x010101 = 0xFFFFFF gives 0xFFFFFFFF white; a 0 gives 0xFF000000 black. Chroma is
            // dropped, so tests can check brightness only.
            for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | (yuv.getYuvData()[i] & 0xFF) * 0x010101;
            return Bitmap.createBitmap(px, yuv.getWidth(), yuv.getHeight(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    @Before
    public void open() {
        open(2);
    }

    /**
     * Camera ids run from 0 to cameras - 1 with facing set to the id, so id 0 faces back and id 1
     * faces front under Camera.CameraInfo's constants; the extra carries txt_pip_cam, as from the
     * launcher.
     */
    void open(int cameras) {
        Application app = RuntimeEnvironment.getApplication();
        // Without this, the two cameras registered by the @Before call would still be listed when
        // a test reopens with one.
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < cameras; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Intent intent = new Intent(app, PIPShapeCamActivity.class).putExtra("FromMain", app.getString(R.string.txt_pip_cam));
        controller = Robolectric.buildActivity(PIPShapeCamActivity.class, intent).setup();
        activity = controller.get();
    }

    /** FileProvider keeps the first storage root it meets, and each test here has its own. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        // The private static map is reached by reflection; once cleared, the next FileProvider
        // lookup builds its roots again from the current storage directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    Camera cam() {
        // Reads the private mRender field by reflection and returns the Camera it holds now; call
        // again after a flip, as that object changes.
        return ReflectionHelpers.<GLRenderer>getField(activity, "mRender").cameraInstance().getCam();
    }

    /**
     * Polls up to 200 times: runs the main looper, then sleeps 20 ms so other threads can finish,
     * about 4 s in all. It returns once main_frame holds a bitmap that is not the same object as
     * old; identity, not pixels, is compared, and null accepts the first bitmap shown.
     */
    Bitmap frameAfter(Bitmap old) throws InterruptedException {
        ImageView frame = activity.findViewById(R.id.main_frame);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (frame.getDrawable() instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) frame.getDrawable()).getBitmap();
                if (b != old) return b;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("frame not shown");
    }

    @Test
    public void styleTapChangesFrame() throws Exception {
        Bitmap first = frameAfter(null);
        RecyclerView strip = activity.findViewById(R.id.recyclerPIPStyle);
        // The holder is found only for a laid-out row; position 2 is the third style in the strip.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // sameAs compares pixels, so a new bitmap drawn with the same picture would fail here.
        assertFalse(frameAfter(first).sameAs(first));
    }

    @Test
    public void flashTogglesTorchAndFlipSwitchesCamera() {
        // Kept to check afterwards that this back camera, id 0, is the one released.
        Camera back = cam();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.iv_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getParameters().getFlashMode());
        View flip = activity.findViewById(R.id.iv_flipCamera);
        assertEquals(View.VISIBLE, flip.getVisibility());
        flip.performClick();
        // The lit torch goes off before the front camera opens.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getParameters().getFlashMode());
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // cam() now gives the front camera opened by the flip.
        assertTrue(shadowOf(cam()).isPreviewing());
        // A second flip goes back to camera 0.
        flip.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void captureSavesTurnedSquareAndOpensEditor() throws Exception {
        // Runs AsyncTask work at once on the calling thread, so the capture finishes before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.captureImage).performClick();
        // A 640x480 NV21 frame: top half white, bottom half black, grey chroma.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 640 * 240 bytes are the first 240 rows of the luma plane; chroma starts at 640 * 480.
        java.util.Arrays.fill(nv21, 0, 640 * 240, (byte) 255);
        java.util.Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        Camera cam = cam();
        // Delivers the frame as the camera's preview callback; the capture then stops the preview.
        shadowOf(cam).invokePreviewCallback(nv21);
        assertFalse(shadowOf(cam).isPreviewing());
        // The one-second idle runs delayed posts; the plain idle runs whatever they post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();

        File file = new File(Environment.getExternalStorageDirectory() + "/PIPCamera/PIPCameraClick.png");
        Bitmap shot = BitmapFactory.decodeStream(new FileInputStream(file));
        // 480 is the frame's shorter side.
        assertEquals(480, shot.getWidth());
        assertEquals(480, shot.getHeight());
        // Turned 90 degrees clockwise: the frame's top is now on the right.
        assertTrue((shot.getPixel(400, 240) & 0xFF) > 200);
        assertTrue((shot.getPixel(80, 240) & 0xFF) < 50);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PIPShapeMakingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("Style", -1));
        assertEquals(activity.getString(R.string.txt_pip_cam), next.getStringExtra("FromMain"));
        assertEquals(file.getPath(), next.getStringExtra("selectedImagePath"));
        // Each of the three lists carries 6 entries.
        for (String key : new String[]{"Mask", "Frame", "Icon"}) {
            assertEquals(6, ((ArrayList<?>) next.getSerializableExtra(key)).size());
        }
    }

    @Test
    public void opensWithTheStylesWithoutTheLauncherExtra() throws Exception {
        // Built without an intent, so there is no FromMain extra; the screen must still load its 6
        // styles and show a frame.
        activity = Robolectric.buildActivity(PIPShapeCamActivity.class).setup().get();
        assertEquals(6, activity.arrFrame.size());
        frameAfter(null);
    }

    @Test
    public void oneCameraHidesFlip() {
        // Replaces the activity from @Before with one built after only camera 0, the back one, is
        // registered.
        open(1);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_flipCamera).getVisibility());
    }

    @Test
    public void giftOpensStoreBackFinishesAndCameraIsFreed() {
        activity.findViewById(R.id.iv_giftlayout).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.txt_share_app_via_gift), store.getDataString());
        activity.findViewById(R.id.iv_back).performClick();
        // finish() only marks the activity; the controller below runs pause, stop and destroy,
        // after which the camera must be released.
        assertTrue(activity.isFinishing());
        Camera cam = cam();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(cam).isReleased());
    }
}
