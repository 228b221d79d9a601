/*
 * Stand-in for the photo filters library (not served by any registry here): the members the app
 * calls, doing the real work in Java. Its native part is stubs/native/NativeImageProcessor.c.
 */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class FilterPack {

    /**
     * The context is not used here; unlike the library's pack, which has its own named filters,
     * this one gives eleven filters, each built from a name and a float array.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(new Filter("Mono", new float[]{
                0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Sepia", new float[]{
                0.39f, 0.77f, 0.19f, 0, 0, 0.35f, 0.69f, 0.17f, 0, 0, 0.27f, 0.53f, 0.13f, 0, 0, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Warm", new float[]{
                1.2f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Cool", new float[]{
                0.8f, 0, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Bright", new float[]{
                1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Contrast", new float[]{
                1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Fade", new float[]{
                0.7f, 0, 0, 0, 50, 0, 0.7f, 0, 0, 50, 0, 0, 0.7f, 0, 50, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Invert", new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Lime", new float[]{
                0.9f, 0, 0, 0, 0, 0, 1.25f, 0, 0, 0, 0, 0, 0.9f, 0, 0, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Rose", new float[]{
                1.25f, 0, 0, 0, 0, 0, 0.9f, 0, 0, 0, 0, 0, 1.1f, 0, 0, 0, 0, 0, 1, 0}));
        filters.add(new Filter("Dim", new float[]{
                0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0, 0, 0, 1, 0}));
        return filters;
    }
}
