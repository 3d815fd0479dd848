/*
 * Plugs Mi payment into the shared AbsOrderQuickPayDelegate flow. It names its provider and
 * dimension flag, and its platformPay step suspends on a UniPayLambda built from the pay-center
 * response, the product and the activity.
 */
package com.dc.angry.plugin_mi.pay

import android.app.Activity
import com.dc.angry.abstraction.abs.pay.AbsOrderQuickPayDelegate
import com.dc.angry.api.bean.pay.NativeProductInfo
import com.dc.angry.api.bean.service.pay.data.OrderIdWithExtra
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo
import com.dc.angry.api.interfaces.pay.IProductManager
import com.dc.angry.api.service.external.IPayService
import com.dc.angry.utils.common.MapUtils

class XiaomiQuickPayDelegate(productManager: IProductManager) :
    AbsOrderQuickPayDelegate(productManager) {

    override fun getServiceProvider(): String {
        return "xiaomi"
    }

    override fun getPayDimensionFlag(): String {
        return "170"
    }

    override suspend fun platformPay(
        activity: Activity,
        role: IPayService.Role,
        nativeProduct: NativeProductInfo,
        payCenterResponse: OrderIdWithExtra,
        payload: String
    ): PayOrderInfo {
        // The returned value or the thrown exception comes from however UniPayLambda resumes the
        // continuation.
        return MapUtils.suspendWithTryCatch(UniPayLambda(payCenterResponse, nativeProduct, activity))
    }
}
