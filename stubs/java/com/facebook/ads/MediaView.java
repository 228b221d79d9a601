/*
 * Stand-in for the Facebook Audience Network SDK (an ad SDK, not rebuilt). A native ad never
 * loads, so the app always takes its no-ad branch. Only the members the app calls exist.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty view where the ad SDK would draw. */
public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
