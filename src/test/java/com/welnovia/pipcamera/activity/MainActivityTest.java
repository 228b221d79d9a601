/*
 * Robolectric tests build MainActivity from a launcher intent and check that its buttons and style
 * list start the right screens. launch grants the camera permission first;
 * cameraOpensOnlyOnceItsPermissionIsGranted builds the activity without it to test the request
 * path. startsAsLauncher also runs a StickerServer on its default port, waits for the first style
 * icon, and writes the whole window as a PNG to target/screenshots/launcher.png.
 */
package com.welnovia.pipcamera.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.welnovia.pipcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubs.stickerserver.StickerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private MainActivity launch() {
        // Granted before the activity is built, so the camera button opens the camera screen
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The README's start command: the launcher screen, with the sticker server up, to a PNG. */
    @Test
    public void startsAsLauncher() throws Exception {
        // The server is stopped in the finally block, so a failing assertion does not leave it
        // running for the next test.
        StickerServer server = StickerServer.start(StickerServer.DEFAULT_PORT);
        try {
            MainActivity activity = launch();
            RecyclerView styles = activity.findViewById(R.id.recyclerStyles);
            // The list shows one row for each entry returned by getPIPIconAllRecent.
            assertEquals(activity.getPIPIconAllRecent().size(), styles.getAdapter().getItemCount());
            assertTrue(styles.getChildCount() > 0);
            assertTrue(activity.findViewById(R.id.btnPipCam).isShown());
            assertTrue(activity.findViewById(R.id.btnGallery).isShown());
            assertTrue(activity.findViewById(R.id.btnMyPhotos).isShown());

            View root = activity.getWindow().getDecorView();
            ImageView firstIcon = styles.getChildAt(0).findViewById(R.id.img_filter);
            // Up to 100 polls of 20 ms, about two seconds, idling the main looper each time so the
            // icon's load can be delivered.
            for (int i = 0; i < 100 && firstIcon.getDrawable() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The screenshot is taken only once the icon is present, so the picture includes it.
            assertNotNull(firstIcon.getDrawable());
            // The decor view is already laid out after setup, so its size is non-zero.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory; mkdirs creates target/screenshots
            // when it is missing.
            File out = new File("target/screenshots/launcher.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void pipCameraButtonOpensTheCameraWithItsFrames() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnPipCam).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PIPShapeCamActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.txt_pip_cam), started.getStringExtra("FromMain"));
        // The plain button passes no TrandingPos; only a style tap does.
        assertFalse(started.hasExtra("TrandingPos"));
    }

    @Test
    public void cameraOpensOnlyOnceItsPermissionIsGranted() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        activity.findViewById(R.id.btnPipCam).performClick();
        // The intent started here has no component, so the camera screen was not opened; the
        // permission request is read next.
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Both grant results are 0, the value of PERMISSION_GRANTED, and the grant is also applied
        // to the application first.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(PIPShapeCamActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void styleTapOpensTheCameraAtThatStyle() {
        MainActivity activity = launch();
        RecyclerView styles = activity.findViewById(R.id.recyclerStyles);
        // The third child is tapped, so TrandingPos must be 2.
        styles.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PIPShapeCamActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(activity.getString(R.string.txt_pip_cam), started.getStringExtra("FromMain"));
        assertEquals(2, started.getIntExtra("TrandingPos", -1));
    }

    @Test
    public void myPhotosButtonOpensMyPhotos() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btnMyPhotos).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPIPShapePhotosActivity.class.getName(), started.getComponent().getClassName());
    }
}
