/*
 * Pay service that keeps the product map from its config at load. At start it wraps the map in a
 * XiaoMiProductManager, builds the pay delegate from it and prepares the delegate. getPayDelegate
 * returns null until onServiceStart has run.
 */
package com.dc.angry.plugin_mi.pay;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.abstraction.abs.pay.AbsQuickPayService;
import com.dc.angry.api.bean.pay.ProductItem;
import com.dc.angry.api.interfaces.pay.IPayDelegate;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.base.apt.ano.ServiceProvider;

import java.util.Map;

@ServiceProvider(value = IPayService.class, extra = "xiaomi")
public class XiaoMiPayService extends AbsQuickPayService implements IServiceLifecycle<XiaoMiPayService.Config> {

    private Config config;
    private IPayDelegate mPayDelegate;

    @Override
    public IPayDelegate getPayDelegate() {
        return mPayDelegate;
    }

    @Override
    public void onServiceLoad(Config config) {
        this.config = config;
    }

    @Override
    public void onServiceStart() {

        // config is only set by onServiceLoad, so calling start before load fails here on a null
        // config.
        mPayDelegate = new XiaomiQuickPayDelegate(new XiaoMiProductManager(config.productMap));
        mPayDelegate.onPrepare();
    }

    @Override
    public void onServiceUnload() {

    }

// region [Data Model]

    static class Config {
        private final Map<String, ProductItem> productMap;

        /**
         * fastjson builds Config through this constructor, taking the map from the "product_map"
         * JSON key.
         */
        @JSONCreator
        Config(@JSONField(name = "product_map") Map<String, ProductItem> productMap) {
            this.productMap = productMap;
        }
    }
    // endregion
}
