/*
 * Stand-in for the Xiaomi ad SDK: answers a load on the main thread, with a new ad once the SDK
 * was initialised for the application and with NOT_INITIALIZED before.
 */
package com.xiaomi.ad.mediation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public final class AdLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdLoader() {
    }

    public interface Answer {
        void loaded();

        void failed(MMAdError error);
    }

    public static void load(Application application, Answer answer) {
        MAIN.post(() -> {
            if (MiMoNewSdk.isInitialized(application)) {
                answer.loaded();
            } else {
                answer.failed(new MMAdError(MMAdError.NOT_INITIALIZED, "the ad sdk is not initialised"));
            }
        });
    }
}
