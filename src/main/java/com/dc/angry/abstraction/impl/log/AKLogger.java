/*
 * Static debug and error logging to Android's log under the tag AKLogger.
 */
package com.dc.angry.abstraction.impl.log;

import android.util.Log;

public final class AKLogger {
    private static final String TAG = "AKLogger";

    private AKLogger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
