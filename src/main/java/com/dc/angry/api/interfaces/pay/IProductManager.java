package com.dc.angry.api.interfaces.pay;

import com.dc.angry.api.bean.pay.NativeProductInfo;

public interface IProductManager {
    /**
     * The product, or null when it is not known.
     */
    NativeProductInfo getProduct(String productId);
}
