/*
 * Robolectric tests run against a BaseAppActivity taken through setup(), using native graphics so
 * bitmaps hold real pixels. They check that the activity's icon, frame, mask and background lists
 * line up and load as bitmaps, that blury resizes and softens an image, that addImageToGallery
 * returns a readable Uri, and that MultiTouchListener drags and pinches a view.
 */
package com.welnovia.pipcamera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welnovia.pipcamera.activity.BaseAppActivity;
import com.welnovia.pipcamera.container.PathModel;
import com.welnovia.pipcamera.utility.supportCustom.MultiTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseAppActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity.
     */
    private final BaseAppActivity activity = Robolectric.buildActivity(BaseAppActivity.class).setup().get();

    @Test
    public void styleListsAreAlignedAndTheirDrawablesLoad() {
        ArrayList<PathModel> icons = activity.getPIPIconAllRecent();
        ArrayList<PathModel> frames = activity.getFramePIPAllRecent();
        ArrayList<PathModel> masks = activity.getMaskPIPAllRecent();
        assertTrue(icons.size() > 0);
        assertEquals(icons.size(), frames.size());
        assertEquals(icons.size(), masks.size());
        for (ArrayList<PathModel> list : new ArrayList[]{icons, frames, masks}) {
            for (PathModel model : list) {
                assertEquals("offLine", model.getPathString());
                // The cast fails the test if a resource is not a bitmap drawable, such as a vector
                // or shape drawable.
                assertNotNull(((BitmapDrawable) activity.getResources().getDrawable(model.getPathInt())).getBitmap());
            }
        }
        // Every background a tap picks (past the gallery and the photo) is a bitmap drawable.
        for (int i = 2; i < activity.getRealBack().size(); i++) {
            assertNotNull(((BitmapDrawable) activity.getResources().getDrawable(activity.getRealBack().get(i))).getBitmap());
        }
        assertEquals(activity.getBack().size(), activity.getRealBack().size());
    }

    @Test
    public void bluryGivesTheAskedSizeAndSoftensEdges() {
        // The left half is black and the right half white (x 20..39). Scaled to 80 wide, the edge
        // sits near x 40, so x 36 would be black without blur. Red strictly between 20 and 235
        // means grey, and alpha 255 means the blur added no transparency.
        Bitmap sharp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sharp.eraseColor(Color.BLACK);
        for (int y = 0; y < 40; y++) {
            for (int x = 20; x < 40; x++) {
                sharp.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = BaseAppActivity.blury(activity, sharp, 80, 60);
        assertEquals(80, blurred.getWidth());
        assertEquals(60, blurred.getHeight());
        // Just left of the edge the sharp picture is black; blurred it is grey and opaque.
        int c = blurred.getPixel(36, 30);
        assertTrue(Color.red(c) > 20 && Color.red(c) < 235);
        assertEquals(255, Color.alpha(c));
    }

    @Test
    public void savedImageAddedToGalleryGetsUri() throws Exception {
        File file = new File(activity.getCacheDir(), "saved.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // The 10x10 JPEG written above is passed by its path, and the copy decoded from the
        // returned Uri must be 10 wide.
        Uri uri = activity.addImageToGallery(file.getAbsolutePath());
        assertNotNull(uri);
        // The gallery's copy holds the saved picture.
        assertEquals(10, android.graphics.BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)).getWidth());
    }

    @Test
    public void dragMovesAndPinchScalesTheView() {
        View view = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(root);
        view.setOnTouchListener(new MultiTouchListener());
        long t = SystemClock.uptimeMillis();
        // The view sits at the root's top left with an identity matrix, so event and parent
        // coordinates agree, and (10,10) to (60,40) moves it by (50,30).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 40, 0));
        assertEquals(50f, view.getTranslationX(), 0.01f);
        assertEquals(30f, view.getTranslationY(), 0.01f);

        // Two fingers moving apart symmetrically double the size without moving the view.
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, 100, 0));
        // Fingers at x 80 and 120 on y 100 are 40 apart, with midpoint 100 and angle 0. Moving
        // them to 60 and 140 makes the distance 80 while the midpoint and angle stay, so the scale
        // becomes 1 * 80 / 40 = 2 with no shift or turn.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 120));
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 60, 140));
        assertEquals(2f, view.getScaleX(), 0.01f);
        assertEquals(0f, view.getTranslationX(), 0.01f);
        assertEquals(0f, view.getRotation(), 0.01f);
    }

    /**
     * Pointer ids are 0 and 1, both at y 100. For ACTION_POINTER_DOWN, the index shifted into the
     * action marks pointer 1 as the new finger.
     */
    private static MotionEvent twoFingers(long t, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = 100;
        coords[1].x = x1;
        coords[1].y = 100;
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
