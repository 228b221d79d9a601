/*
 * Robolectric tests drive CropImageActivity with a generated two-colour PNG. They check three
 * outcomes: a dragged frame is saved as a square file returned through the croppedUri extra, the
 * back button cancels, and an unreadable Uri finishes with a toast. GalleryCropFlowTest also calls
 * the static helpers picture and await, so changes to them affect both files.
 */
package com.welnovia.pipcamera.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.welnovia.pipcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    /** A 300x200 PNG, red in its left 100 columns and blue elsewhere. */
    static Uri picture() throws Exception {
        // ARGB_8888 keeps full 8-bit channels, so pixels read back later can be compared exactly
        // with the Color constants.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // The red strip covers x 0 to 99 over the full height, so the 200x200 square at x 100 to
        // 299 is entirely blue.
        new Canvas(b).drawRect(0, 0, 100, 200, p);
        // The name is fixed, so every call overwrites the same cache file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(f);
        // PNG is lossless, so the exact red and blue survive the round trip; the quality argument
        // has no effect for PNG.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about five seconds. It returns quietly on
        // timeout, so the assertion that follows is what reports the failure. Idling the main
        // looper after each sleep runs any work posted back to it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Activity start(Uri uri) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when the test begins.
        return Robolectric.buildActivity(CropImageActivity.class,
                CropImageActivity.createIntent(RuntimeEnvironment.getApplication(), uri)).setup().get();
    }

    @Test
    public void draggedFrameIsCroppedToSquareFile() throws Exception {
        Activity a = start(picture());
        View crop = a.findViewById(R.id.cropImageView);
        // Touches are sent only after the image has loaded, so the frame has image bounds to move
        // within.
        await(() -> ((android.widget.ImageView) crop).getDrawable() != null);
        // Dragging far right stops the frame at the image's right edge: only blue is cropped.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving from x 10 to 2000 overshoots the image. The 200x200 result shows the frame is a
        // square the image's height, and a blue pixel at (0,0) shows its left edge sits at or
        // beyond x 100.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2000, 10, 0));
        a.findViewById(R.id.btn_crop).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The cropped file comes back in the croppedUri extra, not as the result intent's data.
        assertNull(shadowOf(a).getResultIntent().getData());
        Uri cropped = shadowOf(a).getResultIntent().getParcelableExtra("croppedUri");
        Bitmap b = BitmapFactory.decodeStream(new java.io.FileInputStream(cropped.getPath()));
        assertEquals(200, b.getWidth());
        assertEquals(200, b.getHeight());
        assertEquals(Color.BLUE, b.getPixel(0, 0));
    }

    @Test
    public void backCancels() throws Exception {
        Activity a = start(picture());
        // No wait is needed: the finish is checked immediately after the click.
        a.findViewById(R.id.btn_crop_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void unreadablePictureFinishesWithToast() throws Exception {
        // A file Uri to a path that does not exist. The load is waited on before the toast and the
        // cancel result are checked.
        Activity a = start(Uri.fromFile(new File("/nonexistent.png")));
        await(a::isFinishing);
        assertEquals(a.getString(R.string.txt_crop_load_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
