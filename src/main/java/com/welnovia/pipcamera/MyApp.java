package com.welnovia.pipcamera;

import android.app.Application;
import android.content.Context;

import com.welnovia.pipcamera.utility.Constants;
import com.welnovia.pipcamera.utility.SharedPreferencesHelper;

/**
 * Holds the application context for SharedPreferencesHelper and stores the sticker server's
 * address, which the screens and sticker adapters read under Constants.ATTRIBUTE_BASE_URL.
 */
public class MyApp extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SharedPreferencesHelper.getInstance().setString(Constants.ATTRIBUTE_BASE_URL, getString(R.string.sticker_server_url));
    }
}
