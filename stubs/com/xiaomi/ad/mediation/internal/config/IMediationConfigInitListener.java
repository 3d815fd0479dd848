/*
 * Stand-in for the Xiaomi ad SDK: told how initialisation went.
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
