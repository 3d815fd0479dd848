package com.dc.angry.utils.log;

import android.util.Log;

/**
 * The SDK's log; the message is formatted only when args are given.
 */
public final class Agl {
    private static final String TAG = "Angry";

    private Agl() {
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
