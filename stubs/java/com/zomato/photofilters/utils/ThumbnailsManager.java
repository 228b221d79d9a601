/*
 * Stand-in for the photo filters library (not served by any registry here): the members the app
 * calls, doing the real work in Java. Its native part is stubs/native/NativeImageProcessor.c.
 */
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues thumbnails; processThumbs shrinks each queued picture to thumbnail size, applies its
 * filter, returns the filtered items and empties the queue.
 */
public class ThumbnailsManager {
    private static final int THUMB_SIZE_DP = 72;
    private static final List<ThumbnailItem> queue = new ArrayList<>();

    public static synchronized void addThumb(ThumbnailItem item) {
        queue.add(item);
    }

    public static synchronized void clearThumbs() {
        queue.clear();
    }

    public static synchronized List<ThumbnailItem> processThumbs(Context context) {
        int size = Math.round(THUMB_SIZE_DP * context.getResources().getDisplayMetrics().density);
        List<ThumbnailItem> processed = new ArrayList<>();
        for (ThumbnailItem item : queue) {
            Bitmap thumb = Bitmap.createScaledBitmap(item.image, size, size, false);
            item.image = item.filter.processFilter(thumb.copy(Bitmap.Config.ARGB_8888, true));
            processed.add(item);
        }
        queue.clear();
        return processed;
    }
}
