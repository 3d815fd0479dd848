/*
 * Shadows MiCommplatform so that sign-in and purchase call back at once with codes a test puts in
 * loginCode and payCode, instead of showing the SDK's screens.
 */
package com.dc.angry.plugin_mi;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.LoginCallback;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.PayCallback;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets a test choose what the Xiaomi SDK stand-in answers to a sign-in or a purchase.
 */
@Implements(MiCommplatform.class)
public class ShadowMiCommplatform {
    public static int loginCode;
    public static int payCode;

    @Implementation
    protected void miLogin(Activity activity, LoginCallback callback) {
        // The callback runs synchronously, inside miLogin, with null beside the code.
        callback.onLoginFinished(loginCode, null);
    }

    @Implementation
    protected void miUniPay(Activity activity, MiBuyInfo buyInfo, PayCallback callback) {
        callback.onPayFinished(payCode);
    }
}
