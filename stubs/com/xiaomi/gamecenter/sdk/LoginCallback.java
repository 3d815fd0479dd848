/*
 * Stand-in for the Xiaomi game SDK: told how a sign-in ended (0 signed in, -12 cancelled).
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.AccountInfo;

public interface LoginCallback {
    void onLoginFinished(int code, AccountInfo info);
}
