package com.welnovia.pipcamera.StickerViewPIPShape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * One item placed on a StickerView. Its own size is getWidth() x getHeight(); the matrix maps
 * that box onto the view (move, zoom, turn and flip). The opacity kept here is what the editor's
 * seek bar reads back (0..255).
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private int opacitySticker = 255;

    public abstract void draw(@NonNull Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setAlpha(int alpha);

    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public int getOpacitySticker() {
        return opacitySticker;
    }

    /**
     * Keeps the value and draws the sticker with it.
     */
    public void setOpacitySticker(int opacitySticker) {
        this.opacitySticker = opacitySticker;
        setAlpha(opacitySticker);
    }

    /**
     * The sticker's own box, before the matrix.
     */
    @NonNull
    public RectF getBound() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * The four corners of the box as placed on the view: left-top, right-top, left-bottom,
     * right-bottom, as x,y pairs.
     */
    @NonNull
    public float[] getMappedCorners() {
        float[] pts = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @NonNull
    public PointF getMappedCenterPoint() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /**
     * Whether the view point (x, y) falls on the sticker's box, whatever its turn or flip.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pts = {x, y};
        inverse.mapPoints(pts);
        return getBound().contains(pts[0], pts[1]);
    }
}
