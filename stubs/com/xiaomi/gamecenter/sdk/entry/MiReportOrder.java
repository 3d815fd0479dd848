/*
 * Stand-in for the Xiaomi game SDK: the game's report on an order's delivery.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiReportOrder {
    public String cpOrderId;
    public boolean isDelivery;
    public String errMsg;
}
