/*
 * Wraps one preferences file behind typed getters and setters. The file is opened through
 * MyApp.getContext() the first time either getInstance overload runs. One editor, created in the
 * constructor, serves every write. Each setter commits synchronously and then returns this, so
 * calls can be chained and the value is saved once the call returns. FullScreenAdManager keeps its
 * click counters here.
 */
package com.welnovia.pipcamera.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnovia.pipcamera.MyApp;

/**
 * Lazily created singleton over the private "PIPShapes" file.
 */
public class SharedPreferencesHelper {

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private SharedPreferencesHelper() {
        // The application context must already be available when the first instance is built.
        settings = MyApp.getContext().getSharedPreferences("PIPShapes", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }


    private static SharedPreferencesHelper instance;

    public static SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }


    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public SharedPreferencesHelper setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
        return this;
    }


    /**
     * Writes a boolean exactly as setBoolean does, so a value stored under either name is read
     * back through getBoolean.
     */
    public SharedPreferencesHelper setStatus(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    public int getInt(String key, int defaultVal) {
        return settings.getInt(key, defaultVal);
    }

    public SharedPreferencesHelper setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        return this;
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public SharedPreferencesHelper setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
        return this;
    }

    public SharedPreferencesHelper setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
        return this;
    }

    public long getLong(String key, long defaultValue) {
        return settings.getLong(key, defaultValue);
    }

    /**
     * Clear all saved data
     */
    public void clearData() {
        // Removes every key in the file, including the ad click counters. Those counters then
        // restart at 0, which makes the next check eligible to show an ad.
        editor.clear();
        editor.commit();
    }
}
