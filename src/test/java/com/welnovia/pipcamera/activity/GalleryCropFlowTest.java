/*
 * Robolectric tests follow a gallery pick from PIPShapeCamActivity's gallery button and from
 * MainActivity's btnGallery, through CropImageActivity, into PIPShapeMakingActivity. pickAndCrop
 * answers the chooser with CropImageActivityTest's picture and builds the crop screen from the
 * next intent the caller started. It presses crop with the frame untouched and passes the crop
 * screen's result back to the caller. editorStarted then checks that the editor intent has CropReq
 * set to "Yes". A third test denies storage access and expects a toast.
 */
package com.welnovia.pipcamera.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import com.welnovia.pipcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryCropFlowTest {

    /**
     * One application instance serves all the tests; permissions are granted or denied on it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    Activity startCam() {
        return Robolectric.buildActivity(PIPShapeCamActivity.class, new Intent(app, PIPShapeCamActivity.class)
                .putExtra("FromMain", app.getString(R.string.txt_pip_cam))).setup().get();
    }

    /** Answers the picker with a 300x200 picture, runs the crop screen started next and answers with its result. */
    static Uri pickAndCrop(Activity a) throws Exception {
        ShadowActivity s = shadowOf(a);
        // getNextStartedActivityForResult removes the intent from the queue, so the chooser must
        // be read before the crop intent.
        Intent picker = s.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // receiveResult delivers the picked Uri to the caller's onActivityResult, which starts the
        // crop screen.
        s.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(CropImageActivityTest.picture()));
        Intent cropIntent = s.getNextStartedActivityForResult().intent;
        // Robolectric does not run started activities, so the crop screen is built here from the
        // caller's intent.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        ImageView v = crop.findViewById(R.id.cropImageView);
        CropImageActivityTest.await(() -> v.getDrawable() != null);
        // Crop is pressed without dragging, so the frame keeps its starting position.
        crop.findViewById(R.id.btn_crop).performClick();
        CropImageActivityTest.await(crop::isFinishing);
        // The crop screen's own code and intent are passed back, so the caller sees what it
        // returned.
        s.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return shadowOf(crop).getResultIntent().getParcelableExtra("croppedUri");
    }

    static Intent editorStarted(Activity a) {
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(PIPShapeMakingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Yes", editor.getStringExtra("CropReq"));
        return editor;
    }

    @Test
    public void cameraGalleryPickIsCroppedThenEdited() throws Exception {
        // Granted before the camera screen is built, so the gallery button goes straight to the
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity cam = startCam();
        cam.findViewById(R.id.iv_gallery).performClick();
        Uri cropped = pickAndCrop(cam);
        // The editor must receive the cropped file's path, not the picked picture's.
        assertEquals(cropped.getPath(), editorStarted(cam).getStringExtra("selectedImagePath"));
    }

    @Test
    public void deniedStorageShowsToast() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity cam = startCam();
        cam.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(cam).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
        // The denial is delivered by calling onRequestPermissionsResult directly with the recorded
        // request code.
        cam.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.media_access_denied_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherGalleryPickIsCroppedThenEdited() throws Exception {
        // No permission is granted here; the launcher's gallery path reaches the picker without
        // one.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        Uri cropped = pickAndCrop(main);
        Intent editor = editorStarted(main);
        assertEquals(app.getString(R.string.txt_gallery), editor.getStringExtra("FromMain"));
        assertEquals(cropped.getPath(), editor.getStringExtra("selectedImagePath"));
    }
}
