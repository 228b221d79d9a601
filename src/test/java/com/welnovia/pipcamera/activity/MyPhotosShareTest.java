/*
 * Robolectric tests cover MyPIPShapePhotosActivity's list of saved pictures and
 * PIPShapeShareActivity. save writes a blank JPEG 10 pixels high and of a chosen width into the
 * app folder on external storage, then sets its modified time so the tests control the order. list
 * finds the rvMyPhotos grid and share builds the share screen for a Uri string. The tests check
 * newest-first order, that PIPCameraClick.png and a .stickers folder are left out, a wide
 * picture's row size, the tap, the share chooser, the home button, and empty and missing folders.
 */
package com.welnovia.pipcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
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

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotosShareTest {

    private File folder() {
        // The path is the external storage root with the app_folder string appended.
        return new File(Environment.getExternalStorageDirectory()
                + RuntimeEnvironment.getApplication().getString(R.string.app_folder));
    }

    // Writes a picture as the editor does (or the camera, for PIPCameraClick.png).
    private File save(String name, int width, long time) throws Exception {
        File f = new File(folder(), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // The bitmap is blank; its width is the only thing the tests read back.
        Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // Modified times are in milliseconds; a larger value makes a picture newer, so it sorts
        // first.
        f.setLastModified(time);
        return f;
    }

    private RecyclerView list(Activity a) {
        return a.findViewById(R.id.rvMyPhotos);
    }

    private PIPShapeShareActivity share(String uri) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PIPShapeShareActivity.class);
        i.putExtra("uriImage", uri);
        return Robolectric.buildActivity(PIPShapeShareActivity.class, i).setup().get();
    }

    @Test
    public void listsSavedPicturesNewestFirstAndLeavesOutTheCameraCapture() throws Exception {
        save("PIPCamera_1.jpg", 20, 1000000);
        save("PIPCamera_2.jpg", 30, 2000000);
        save("PIPCameraClick.png", 40, 3000000);
        // The count of 2 shows that neither the .stickers folder nor PIPCameraClick.png is listed.
        new File(folder(), ".stickers").mkdirs();
        MyPIPShapePhotosActivity a = Robolectric.buildActivity(MyPIPShapePhotosActivity.class).setup().get();
        assertEquals(2, list(a).getAdapter().getItemCount());
        // Index 0 must be PIPCamera_2.jpg, whose time of 2000000 is the later of the two JPEGs.
        assertEquals(new File(folder(), "PIPCamera_2.jpg").getAbsolutePath(), a.myPhotosFileList.get(0));
        assertEquals(View.GONE, a.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void rowShowsAWidePictureAtTheRowsSize() throws Exception {
        // A 3000-pixel-wide picture must come out no wider than its row.
        save("PIPCamera_1.jpg", 3000, 1000000);
        MyPIPShapePhotosActivity a = Robolectric.buildActivity(MyPIPShapePhotosActivity.class).setup().get();
        ImageView row = list(a).getChildAt(0).findViewById(R.id.ivMyPhotos);
        // Waits up to 200 rounds of 20 ms until the row holds a BitmapDrawable, which the cast
        // below needs.
        for (int i = 0; i < 200 && !(row.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(((BitmapDrawable) row.getDrawable()).getBitmap().getWidth() <= row.getWidth());
    }

    @Test
    public void tapOpensShareScreenShowingThatPicture() throws Exception {
        save("PIPCamera_1.jpg", 20, 1000000);
        save("PIPCamera_2.jpg", 30, 2000000);
        MyPIPShapePhotosActivity a = Robolectric.buildActivity(MyPIPShapePhotosActivity.class).setup().get();
        // Position 1 is the older PIPCamera_1.jpg, so the share screen must show a bitmap 20
        // pixels wide.
        list(a).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PIPShapeShareActivity.class.getName(), next.getComponent().getClassName());
        PIPShapeShareActivity s = Robolectric.buildActivity(PIPShapeShareActivity.class, next).setup().get();
        ImageView iv = s.findViewById(R.id.ivShareImage);
        assertEquals(20, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void shareSendsTheUriThroughAChooser() throws Exception {
        // A file Uri string, in the same form the share screen receives in uriImage.
        String uri = Uri.fromFile(save("PIPCamera_1.jpg", 20, 1000000)).toString();
        PIPShapeShareActivity s = share(uri);
        s.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream sent must be the same Uri the screen was given.
        assertEquals(Uri.parse(uri), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeStartsTheLauncher() {
        // The file does not exist; only the home button is used.
        PIPShapeShareActivity s = share("file:///none.jpg");
        s.findViewById(R.id.btnHome).performClick();
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the intent that starts the launcher.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void emptyFolderGivesEmptyList() {
        // The folder exists but holds nothing, so the empty view is shown.
        folder().mkdirs();
        MyPIPShapePhotosActivity a = Robolectric.buildActivity(MyPIPShapePhotosActivity.class).setup().get();
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void missingFolderGivesEmptyList() {
        // No folder is created here; only the row count is checked.
        MyPIPShapePhotosActivity a = Robolectric.buildActivity(MyPIPShapePhotosActivity.class).setup().get();
        assertEquals(0, list(a).getAdapter().getItemCount());
    }
}
