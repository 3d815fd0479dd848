/*
 * Stand-in for the Xiaomi game SDK: told the player's choice in the exit dialog.
 */
package com.xiaomi.gamecenter.sdk;

public interface ExitCallback {
    void onExit(int code);
}
