/*
 * Boolean flags in the app's private "sp_utils" preferences, fetched again through AppUtils.getApp
 * on each call, so AppUtils.init must run first.
 */
package com.dc.angry.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the application's preferences.
 */
public final class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void put(String key, boolean value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    private SharedPreferences prefs() {
        return AppUtils.getApp().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }
}
