/*
 * Shows interstitial ads at click intervals through one ad object held in a static field.
 * loadFullScreenAd(Context) creates that object only when SupportedClass.checkConnection passes,
 * and then requests an ad. fullScreenAdChecks keeps a click count per key in
 * SharedPreferencesHelper, then either shows a loaded ad or runs the callback at once. Until the
 * Context overload has succeeded once, the field stays null and every check only runs the
 * callback.
 */
package com.welnovia.pipcamera.utility;

import android.content.Context;

import com.welnovia.pipcamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FullScreenAdManager {
    /**
     * Shared by all callers; it is created once and reused for every later load.
     */
    public static InterstitialAd interstitialAd;

    public static final String PREF_ON_HOME_CLICKS = "PREF_ON_HOME_CLICKS";
    public static final String PREF_ON_CAM_CLICKS = "PREF_ON_CAM_CLICKS";
    public static final String PREF_ON_GALLERY_CLICKS = "PREF_ON_GALLERY_APPLY_CLICKS";
    public static final String PREF_ON_TAB_CHANE_CLICKS = "PREF_ON_TAB_CHANE_CLICKS";
    public static final String PREF_ON_SHARE_CLICKS = "PREF_ON_SHARE_CLICKS";
    public static final String PREF_ON_PHOTO_VIEW_CLICKS = "PREF_ON_PHOTO_VIEW_CLICKS";
    public static final String PREF_ON_MORE_FRAMES_CLICKS = "PREF_ON_MORE_FRAMES_CLICKS";
    public static final String PREF_ON_MY_PHOTOS_CLICKS = "PREF_ON_MY_PHOTOS_CLICKS";


    public static final int ATTR_HOME_CLICKS =1;
    public static final int ATTR_CAM_CLICK = 1;
    public static final int ATTR_ON_GALLERY_CLICKS = 2;
    public static final int ATTR_TAB_CHANE_CLICKS =2;
    public static final int ATTR_ON_SHARE_CLICKS =2;
    public static final int ATTR_ON_PHOTO_VIEW_CLICKS =2;
    public static final int ATTR_ON_MORE_FRAMES_CLICKS =2;
    public static final int ATTR_ON_MY_PHOTOS_CLICKS =2;


    public static void loadFullScreenAd(Context context) {
        if (SupportedClass.checkConnection(context)) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_ads_id));
            }
            loadFullScreenAd();
        }
    }

    public static void loadFullScreenAd() {
        // Skips the request while an ad is already loaded, so repeated calls do not replace an ad
        // that is ready.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /*
     * Counts clicks under the given preference key and shows the interstitial
     * on every maxClicks-th click; the callback runs once the ad is closed,
     * or right away when no ad is shown.
     */
    public static void fullScreenAdChecks(String clickPref, int maxClicks, final GetBackPointer getBackPointer) {
        // The count is read before it is incremented, so the first call sees 0 and qualifies. With
        // maxClicks 2, calls 1, 3 and 5 are eligible. maxClicks must be above zero, because a zero
        // divisor makes the modulo throw ArithmeticException.
        int clicks = SharedPreferencesHelper.getInstance().getInt(clickPref, 0);
        SharedPreferencesHelper.getInstance().setInt(clickPref, clicks + 1);
        if (clicks % maxClicks == 0 && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Requests the next ad before handing control back, so one can be ready by the
                    // next eligible click.
                    loadFullScreenAd();
                    getBackPointer.returnAction();
                    super.onAdClosed();
                }
            });
        }else{
            getBackPointer.returnAction();
        }
    }

    public interface GetBackPointer {
        void returnAction();
    }

}
