package com.welnovia.pipcamera.StickerViewPIPShape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * A sticker showing a picture (an image or a text sticker from the sticker server).
 */
public class DrawableSticker extends Sticker {

    /**
     * Size used when the drawable has no size of its own.
     */
    private static final int DEFAULT_SIZE = 200;

    private Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable.mutate();
        this.drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @NonNull
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        int w = drawable.getIntrinsicWidth();
        return w > 0 ? w : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : DEFAULT_SIZE;
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    /**
     * Paints every visible pixel of the sticker in the given colour (a string such as "#FF0000",
     * from the array textFontColorArr), keeping its shape and opacity.
     */
    public DrawableSticker setColor(String color) {
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
        return this;
    }
}
