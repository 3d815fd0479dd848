/*
 * Stand-in for the Xiaomi ad SDK: an ad is shown as a plain dialog whose two buttons stand for
 * the ways a player leaves it.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.AlertDialog;

public final class AdScreen {
    private AdScreen() {
    }

    public static void show(Activity activity, String text, String finish, Runnable onFinish, String leave, Runnable onLeave) {
        new AlertDialog.Builder(activity)
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton(finish, (dialog, which) -> onFinish.run())
            .setNegativeButton(leave, (dialog, which) -> onLeave.run())
            .show();
    }
}
