package com.welnovia.pipcamera.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the screens and adapters: network state, the app's fonts and photo rotation.
 */
public class SupportedClass {

    /**
     * The app's fonts under assets "fonts/", picked by index.
     */
    private static final String[] FONTS = {
            "app_regular.ttf",
            "app_bold.ttf",
            "app_italic.ttf",
            "app_bold_italic.ttf",
            "app_mono.ttf",
            "app_mono_bold.ttf",
            "app_condensed.ttf",
            "app_light.ttf"};

    /**
     * True when a network is connected or connecting.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The font at that index of the app's fonts.
     */
    public static Typeface getTypeFace(Context context, int index) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + FONTS[index]);
    }

    /**
     * The clockwise turn, in degrees (0, 90, 180 or 270), that the image's Exif orientation asks
     * for; 0 when the image has none or cannot be read.
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri) {
        int rotate = 0;
        try {
            ExifInterface exif;
            if ("content".equalsIgnoreCase(imageUri.getScheme())) {
                InputStream in = context.getContentResolver().openInputStream(imageUri);
                exif = new ExifInterface(in);
                in.close();
            } else {
                exif = new ExifInterface(imageUri.getPath());
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }
}
