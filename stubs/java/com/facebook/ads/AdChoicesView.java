/*
 * Stand-in for the Facebook Audience Network SDK (an ad SDK, not rebuilt). A native ad never
 * loads, so the app always takes its no-ad branch. Only the members the app calls exist.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view where the ad SDK would draw its choices icon. */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
