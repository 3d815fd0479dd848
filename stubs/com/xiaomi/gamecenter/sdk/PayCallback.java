/*
 * Stand-in for the Xiaomi game SDK: told how a purchase ended (0 paid, -18004 cancelled).
 */
package com.xiaomi.gamecenter.sdk;

public interface PayCallback {
    void onPayFinished(int code);
}
