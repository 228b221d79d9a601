/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry here). It never loads an ad,
 * so the app always takes its no-ad branch. Only the members the app calls exist.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
