package com.dc.angry.abstraction.abs.pay;

import com.dc.angry.api.bean.pay.NativeProductInfo;
import com.dc.angry.api.bean.pay.ProductItem;
import com.dc.angry.api.interfaces.pay.IProductManager;

import java.util.Map;

/**
 * Products from the config's product map alone; the channel gives no currency of its own.
 */
public abstract class AbsQuickProductManager implements IProductManager {
    private final Map<String, ? extends ProductItem> productMap;

    protected AbsQuickProductManager(Map<String, ? extends ProductItem> productMap) {
        this.productMap = productMap;
    }

    @Override
    public NativeProductInfo getProduct(String productId) {
        ProductItem item = productMap.get(productId);
        return item == null ? null : new NativeProductInfo(productId, item.amount, item.currency, null);
    }
}
