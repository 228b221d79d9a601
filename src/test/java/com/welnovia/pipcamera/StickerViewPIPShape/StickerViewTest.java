/*
 * Drives StickerView as fingers would. touch builds multi-pointer events with chosen times and
 * sends them through dispatchTouchEvent, a dynamic proxy records every listener callback by name
 * in heard, and pixel draws the whole view into a bitmap to read colours. setUp gives each test a
 * 400x400 constrained view over a blue child, with one red sticker spanning 100..300 on both axes,
 * already reported as added.
 */
package com.welnovia.pipcamera.StickerViewPIPShape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The sticker view driven by touches, as a person's fingers would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    StickerView view;
    DrawableSticker sticker;
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        View child = new View(view.getContext());
        child.setBackgroundColor(Color.BLUE);
        view.addView(child, 400, 400);
        // Measured and laid out to exactly 400x400, so the sticker is fitted against a real size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setConstrained(true);
        // Every method of the listener interface lands here, so the tests can compare the exact
        // order of callbacks.
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{StickerView.OnStickerOperationListener.class},
                (p, m, a) -> heard.add(m.getName())));
        // A sticker with no size of its own is 200 x 200, fitted into half the view: 100..300.
        sticker = new DrawableSticker(new ColorDrawable(Color.RED));
        view.addSticker(sticker);
    }

    /**
     * Each x,y pair becomes a pointer, with ids 0, 1 and so on. The down time is 0 and t is the
     * event time, so the gaps between taps are under the test's control.
     */
    void touch(int action, long t, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    int pixel(int x, int y) {
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void tapDoubleTapAndDrag() {
        assertEquals("[onStickerAdded]", heard.toString());
        touch(MotionEvent.ACTION_DOWN, 0, 200, 200);
        touch(MotionEvent.ACTION_UP, 50, 200, 200);
        // The second tap starts 50 ms after the first ends, and after its own down and click it
        // adds onStickerDoubleTapped.
        touch(MotionEvent.ACTION_DOWN, 100, 200, 200);
        touch(MotionEvent.ACTION_UP, 150, 200, 200);
        assertEquals("[onStickerAdded, onStickerTouchedDown, onStickerClicked, onStickerTouchedDown,"
                + " onStickerClicked, onStickerDoubleTapped]", heard.toString());
        // Starting at t = 1000, well after the taps, moving the finger by (50,60) moves the centre
        // from (200,200) to (250,260).
        touch(MotionEvent.ACTION_DOWN, 1000, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 1050, 250, 260);
        touch(MotionEvent.ACTION_UP, 1100, 250, 260);
        assertEquals("onStickerDragFinished", heard.get(heard.size() - 1));
        assertEquals(new PointF(250, 260), sticker.getMappedCenterPoint());
        // Constrained: the centre stays on the view however far the finger goes.
        touch(MotionEvent.ACTION_DOWN, 2000, 250, 260);
        touch(MotionEvent.ACTION_MOVE, 2050, 900, -500);
        assertEquals(new PointF(400, 0), sticker.getMappedCenterPoint());
    }

    @Test
    public void twoFingersZoomAndTurn() {
        // Fingers 100 apart on a horizontal line about (200,200) move to 200 apart on a vertical
        // line about the same point. The distance doubles, the angle goes from 0 to 90 degrees,
        // and the midpoint stays put.
        touch(MotionEvent.ACTION_DOWN, 0, 150, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 150, 200, 250, 200);
        touch(MotionEvent.ACTION_MOVE, 20, 200, 100, 200, 300);
        // Lifting the second finger ends the gesture, which is reported as a finished zoom.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 200, 100, 200, 300);
        assertEquals("onStickerZoomFinished", heard.get(heard.size() - 1));
        // Twice the size, turned a quarter: the top-left corner (100,100) goes to (400,0).
        float[] c = sticker.getMappedCorners();
        assertEquals(400, c[0], 0.01);
        assertEquals(0, c[1], 0.01);
    }

    @Test
    public void deleteIconRemovesOnlyWhileUnlocked() {
        // Locked (as while saving): no icon is drawn at the first corner and a tap there deletes nothing.
        view.setLocked(true);
        assertEquals(Color.RED, pixel(101, 101));
        // (99,99) lies just outside the sticker's top-left corner (100,100), where the delete icon
        // sits when the view is unlocked.
        touch(MotionEvent.ACTION_DOWN, 0, 99, 99);
        touch(MotionEvent.ACTION_UP, 10, 99, 99);
        assertEquals(1, view.getStickerCount());
        view.setLocked(false);
        assertEquals(false, pixel(101, 101) == Color.RED);
        touch(MotionEvent.ACTION_DOWN, 100, 99, 99);
        touch(MotionEvent.ACTION_UP, 110, 99, 99);
        assertEquals(0, view.getStickerCount());
        assertNull(view.getCurrentSticker());
        assertEquals("onStickerDeleted", heard.get(heard.size() - 1));
        assertEquals(Color.BLUE, pixel(200, 200));
    }

    @Test
    public void touchedStickerComesToTheTop() {
        DrawableSticker second = new DrawableSticker(new ColorDrawable(Color.GREEN));
        // Added with the same placement, the green sticker covers the red one at the centre and
        // becomes current.
        view.addSticker(second);
        assertEquals(Color.GREEN, pixel(200, 200));
        assertSame(second, view.getCurrentSticker());
        // After sendToLayer with the red sticker's position, the red sticker is drawn on top and
        // is the last sticker.
        view.sendToLayer(view.getStickerPosition(sticker));
        assertEquals(Color.RED, pixel(200, 200));
        assertSame(sticker, view.getLastSticker());
    }
}
