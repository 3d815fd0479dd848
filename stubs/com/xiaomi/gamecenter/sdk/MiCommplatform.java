/*
 * Stand-in for the Xiaomi game SDK (sign-in and billing), which is not part of this build. Sign-in
 * answers an account of this device; billing never takes money and answers every purchase with
 * PAY_FAILURE; the exit dialog is a plain dialog. What the game reports is kept for reading.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.AccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.util.UUID;

public class MiCommplatform {
    public static final int LOGIN_SUCCESS = 0;
    public static final int PAY_FAILURE = -18003;
    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_STAYED = 10002;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String deviceUid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000L));
    private volatile Activity userAgreedActivity;
    private volatile MiReportOrder lastReportOrder;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miLogin(Activity activity, LoginCallback callback) {
        AccountInfo info = new AccountInfo(deviceUid, UUID.randomUUID().toString());
        mainHandler.post(() -> callback.onLoginFinished(LOGIN_SUCCESS, info));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, PayCallback callback) {
        mainHandler.post(() -> callback.onPayFinished(PAY_FAILURE));
    }

    public void miReportOrder(MiReportOrder order) {
        lastReportOrder = order;
    }

    public void onUserAgreed(Activity activity) {
        userAgreedActivity = activity;
    }

    public void miAppExit(Activity activity, ExitCallback callback) {
        new AlertDialog.Builder(activity)
            .setMessage("Leave the game?")
            .setPositiveButton("Exit", (dialog, which) -> callback.onExit(EXIT_CONFIRMED))
            .setNegativeButton("Stay", (dialog, which) -> callback.onExit(EXIT_STAYED))
            .show();
    }

    public MiReportOrder getLastReportOrder() {
        return lastReportOrder;
    }

    public Activity getUserAgreedActivity() {
        return userAgreedActivity;
    }
}
