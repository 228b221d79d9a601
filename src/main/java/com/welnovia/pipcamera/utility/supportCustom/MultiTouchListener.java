/*
 * Moves, scales and turns a view from its touch events. Each event's finger positions are mapped
 * into the parent's coordinates. ACTION_MOVE applies the change since the stored reference: one
 * finger shifts the view, while two give the shift of their midpoint, the ratio of their distances
 * and the change of their angle. remember then stores the new reference. Only the first two
 * fingers count.
 */
package com.welnovia.pipcamera.utility.supportCustom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move a view with one finger, and scale and turn it with two. Finger positions are
 * taken in the parent's coordinates, so the view's own movement does not disturb them.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 10.0f;

    private int fingers;
    private float prevX, prevY, prevSpan, prevAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The event's points are in the view's own coordinates, which shift as the view moves.
        // Mapping them through getMatrix and adding left and top gives fixed parent coordinates,
        // so a drag from (10,10) to (60,40) moves the view by exactly (50,30).
        float[] pts = toParent(view, event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                remember(pts, event.getPointerCount(), -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still in this event, so it is skipped. Otherwise the next
                // move would be measured against a finger that is gone, and the view would jump.
                remember(pts, event.getPointerCount(), event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                move(view, pts, event.getPointerCount());
                remember(pts, event.getPointerCount(), -1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With fingers at 0, moves that arrive without a new down change nothing.
                fingers = 0;
                break;
        }
        return true;
    }

    private void move(View view, float[] pts, int count) {
        if (fingers == 1 && count == 1) {
            view.setTranslationX(view.getTranslationX() + pts[0] - prevX);
            view.setTranslationY(view.getTranslationY() + pts[1] - prevY);
        } else if (fingers >= 2 && count >= 2) {
            float midX = (pts[0] + pts[2]) / 2f;
            float midY = (pts[1] + pts[3]) / 2f;
            float span = span(pts[0], pts[1], pts[2], pts[3]);
            float angle = angle(pts[0], pts[1], pts[2], pts[3]);
            // Guards against dividing by zero when both fingers touched at one point. For example,
            // a span going from 40 to 80 doubles the scale, and the result is clamped to 0.3..10.
            if (prevSpan > 0) {
                float scale = view.getScaleX() * span / prevSpan;
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
            view.setRotation(view.getRotation() + angle - prevAngle);
            view.setTranslationX(view.getTranslationX() + midX - prevX);
            view.setTranslationY(view.getTranslationY() + midY - prevY);
        }
    }

    /**
     * Keeps the fingers still down (all but skipIndex): the single finger's position, or the
     * midpoint, distance and angle of the first two.
     */
    private void remember(float[] pts, int count, int skipIndex) {
        float[] down = new float[4];
        int n = 0;
        for (int i = 0; i < count && n < 2; i++) {
            if (i != skipIndex) {
                down[2 * n] = pts[2 * i];
                down[2 * n + 1] = pts[2 * i + 1];
                n++;
            }
        }
        // A pointer-up counts one finger fewer, because the lifted finger is still included in
        // count.
        fingers = count - (skipIndex >= 0 ? 1 : 0);
        if (n == 1) {
            prevX = down[0];
            prevY = down[1];
        } else if (n == 2) {
            prevX = (down[0] + down[2]) / 2f;
            prevY = (down[1] + down[3]) / 2f;
            prevSpan = span(down[0], down[1], down[2], down[3]);
            prevAngle = angle(down[0], down[1], down[2], down[3]);
        }
    }

    private static float[] toParent(View view, MotionEvent event) {
        int count = event.getPointerCount();
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            pts[2 * i] = event.getX(i);
            pts[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(pts);
        for (int i = 0; i < count; i++) {
            pts[2 * i] += view.getLeft();
            pts[2 * i + 1] += view.getTop();
        }
        return pts;
    }

    private static float span(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
