package com.dc.angry.api.bean.service.pay.data;

/**
 * A paid order: restored is true for an earlier purchase handed out again.
 */
public class PayOrderInfo {
    public final String orderId;
    public final boolean restored;
    public final double amount;
    public final String currency;

    public PayOrderInfo(String orderId, boolean restored, double amount, String currency) {
        this.orderId = orderId;
        this.restored = restored;
        this.amount = amount;
        this.currency = currency;
    }
}
