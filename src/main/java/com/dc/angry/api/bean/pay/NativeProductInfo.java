package com.dc.angry.api.bean.pay;

/**
 * A product to buy: the configured price and currency, and the currency the channel gives, if
 * any.
 */
public class NativeProductInfo {
    public final String productId;
    public final double configAmount;
    public final String configCurrency;
    public final String remoteCurrency;

    public NativeProductInfo(String productId, double configAmount, String configCurrency, String remoteCurrency) {
        this.productId = productId;
        this.configAmount = configAmount;
        this.configCurrency = configCurrency;
        this.remoteCurrency = remoteCurrency;
    }
}
