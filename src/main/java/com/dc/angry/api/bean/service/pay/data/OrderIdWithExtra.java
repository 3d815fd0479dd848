package com.dc.angry.api.bean.service.pay.data;

/**
 * The pay centre's answer to an order request.
 */
public class OrderIdWithExtra {
    public String order_id;
}
