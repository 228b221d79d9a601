/*
 * Stand-in for the Facebook Audience Network SDK (an ad SDK, not rebuilt). A native ad never
 * loads, so the app always takes its no-ad branch. Only the members the app calls exist.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd {

    public NativeAd(Context context, String placementId) {
    }

    /** Asks for nothing: the ad stays unloaded. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public Object getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView, List<View> clickableViews) {
    }
}
