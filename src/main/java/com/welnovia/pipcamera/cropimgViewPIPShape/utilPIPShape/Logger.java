/*
 * Static wrappers that log error and info messages under one fixed tag. They log only while the
 * shared enabled flag is true. The flag starts false, so nothing is logged until some caller sets
 * it.
 */
package com.welnovia.pipcamera.cropimgViewPIPShape.utilPIPShape;

import android.util.Log;

public class Logger {

    private static final String TAG = "SimpleCropView";

    public static boolean enabled = false;

    public static void e(String message) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable t) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, message, t);
    }

    public static void i(String message) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, message);
    }

    public static void i(String message, Throwable t) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, message, t);
    }
}
