/*
 * Tints its image from a ColorStateList, supplied either by the "tint" attribute in XML or by
 * setColorFilter(ColorStateList). updateTintColor picks the colour for the current drawable state
 * and applies it as a plain colour filter. drawableStateChanged repeats this whenever the state
 * changes and the list has stateful colours.
 */
package com.welnovia.pipcamera.utility.supportCustom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.welnovia.pipcamera.R;

/**
 * An image view whose picture is tinted with the colour the "tint" ColorStateList gives for the
 * view's current state (for example selected or pressed).
 */
public class TintableImageView extends AppCompatImageView {

    private ColorStateList tint;

    /**
     * When the view is built from code there is no tint until setColorFilter(ColorStateList) is
     * called.
     */
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
        tint = a.getColorStateList(R.styleable.TintableImageView_tint);
        // TypedArray objects are pooled, so this one is returned as soon as the list is read.
        a.recycle();
        if (tint != null) {
            updateTintColor();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        updateTintColor();
    }

    private void updateTintColor() {
        // The list's default colour is used when no entry matches the current state.
        int color = tint.getColorForState(getDrawableState(), tint.getDefaultColor());
        setColorFilter(color);
    }
}
