/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here). It never loads an ad,
 * so the app always takes its no-ad branch. Only the members the app calls exist.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
