/*
 * Int and String values in the private "angry_device" preferences; the static get and set calls
 * and the Store from useDevice all use the same DEVICE store. Each access fetches the preferences
 * through AppUtils.getApp, so AppUtils.init must have run. Store has only a String setter, so
 * reads go through the static get methods.
 */
package com.dc.angry.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dc.angry.utils.common.AppUtils;

/**
 * Values kept on the device. The static calls read and write the device store that useDevice
 * gives.
 */
public final class PreferManager {
    private static final Store DEVICE = new Store("angry_device");

    private PreferManager() {
    }

    public static Store useDevice() {
        return DEVICE;
    }

    public static int get(String key, int defaultValue) {
        return DEVICE.prefs().getInt(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return DEVICE.prefs().getString(key, defaultValue);
    }

    public static void set(String key, int value) {
        DEVICE.prefs().edit().putInt(key, value).apply();
    }

    public static void set(String key, String value) {
        // Delegates to the store, so both String setters write the same way.
        DEVICE.set(key, value);
    }

    public static final class Store {
        private final String name;

        private Store(String name) {
            this.name = name;
        }

        public void set(String key, String value) {
            prefs().edit().putString(key, value).apply();
        }

        private SharedPreferences prefs() {
            return AppUtils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
