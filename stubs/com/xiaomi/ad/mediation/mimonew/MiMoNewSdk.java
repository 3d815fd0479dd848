/*
 * Stand-in for the Xiaomi ad SDK's entry. It keeps for which application and app id it was
 * initialised and whether ads may be personalised.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public final class MiMoNewSdk {
    private static volatile Context sApplication;
    private static volatile String sAppId;
    private static volatile boolean sPersonalizedAdEnabled = true;

    private MiMoNewSdk() {
    }

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        sApplication = context.getApplicationContext();
        sAppId = appId;
        listener.onSuccess();
    }

    public static boolean isInitialized(Context context) {
        return sApplication != null && sApplication == context.getApplicationContext();
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        sPersonalizedAdEnabled = enabled;
    }

    public static boolean isPersonalizedAdEnabled() {
        return sPersonalizedAdEnabled;
    }
}
