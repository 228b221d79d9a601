/*
 * Stand-in for the photo filters library (not served by any registry here): the members the app
 * calls, doing the real work in Java. Its native part is stubs/native/NativeImageProcessor.c.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A named 4x5 colour matrix (rows r, g, b, a; columns r, g, b, a, offset) applied to every pixel.
 * A filter made without a matrix leaves the picture as it is.
 */
public class Filter {
    private final String name;
    private final float[] matrix;

    public Filter() {
        this("", null);
    }

    public Filter(String name, float[] matrix) {
        this.name = name;
        this.matrix = matrix;
    }

    public String getName() {
        return name;
    }

    /** Filters the bitmap in place when it is mutable, else a mutable copy, and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        if (matrix == null) {
            return bitmap;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        float[] m = matrix;
        for (int i = 0; i < px.length; i++) {
            int r = Color.red(px[i]), g = Color.green(px[i]), b = Color.blue(px[i]), a = Color.alpha(px[i]);
            px[i] = Color.argb(clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]),
                    clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]),
                    clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]),
                    clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
