/*
 * Stand-in for the Xiaomi game SDK: what a purchase buys.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    public int count;
    public int amount;
    public String cpOrderId;
    public String cpUserInfo;
}
