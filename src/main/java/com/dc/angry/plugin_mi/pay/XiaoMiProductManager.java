/*
 * Product manager for this pay plugin that hands the product map to AbsQuickProductManager
 * unchanged.
 */
package com.dc.angry.plugin_mi.pay;

import com.dc.angry.abstraction.abs.pay.AbsQuickProductManager;
import com.dc.angry.api.bean.pay.ProductItem;

import java.util.Map;

public class XiaoMiProductManager extends AbsQuickProductManager {

    public XiaoMiProductManager(Map<String, ? extends ProductItem> productMap) {
        super(productMap);
    }
}
