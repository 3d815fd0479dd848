package com.dc.angry.api.bean.pay;

/**
 * A product of the product_map config: its price and the price's currency.
 */
public class ProductItem {
    public double amount;
    public String currency;
}
