/*
 * Stand-in for the photo filters library (not served by any registry here): the members the app
 * calls, doing the real work in Java. Its native part is stubs/native/NativeImageProcessor.c.
 */
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/** One entry of a filter list: its picture, its filter (none changes nothing) and its name. */
public class ThumbnailItem {
    public Bitmap image;
    public Filter filter = new Filter();
    public String filterName;
}
