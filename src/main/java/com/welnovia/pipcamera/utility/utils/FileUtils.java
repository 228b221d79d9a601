package com.welnovia.pipcamera.utility.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The image file at the path, decoded; null when it cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
