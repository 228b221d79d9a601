/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here). It never loads an ad,
 * so the app always takes its no-ad branch. Only the members the app calls exist.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that is never loaded, so it is never shown and its listener never runs. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
