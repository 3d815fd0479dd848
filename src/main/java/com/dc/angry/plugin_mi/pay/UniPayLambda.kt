/*
 * Runs one purchase through MiCommplatform.miUniPay and turns its callback into the result of a
 * suspended continuation. invoke builds a one-item MiBuyInfo from the order id and the product
 * amount. It then hands the SDK result code to handlePayResult, which resumes the continuation
 * once per callback. A successful code yields a PayOrderInfo, while any other code yields a
 * canceled or generic purchase exception. Before resuming on success, the order is reported back
 * to the SDK as delivered.
 */
package com.dc.angry.plugin_mi.pay

import android.app.Activity
import android.text.TextUtils
import com.dc.angry.api.bean.pay.NativeProductInfo
import com.dc.angry.api.bean.service.pay.data.OrderIdWithExtra
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo
import com.dc.angry.api.service.external.IPayService
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The class is itself a function of the continuation, so it can be passed wherever a
 * (Continuation<PayOrderInfo>) -> Unit is expected.
 */
internal class UniPayLambda(
    private val extra: OrderIdWithExtra,
    private val nativeProduct: NativeProductInfo,
    private val activity: Activity
) : (Continuation<PayOrderInfo>) -> Unit {
    companion object {
        private fun handlePayResult(
            orderId: String,
            susCoroutine: Continuation<PayOrderInfo>,
            nativeProduct: NativeProductInfo,
            code: Int
        ) {
            // Any code other than these two, for example 1, ends as PAY_PURCHASE_ERROR carrying
            // that code.
            when (code) {
                // -18004: payment canceled, 0: payment succeeded
                -18004 -> susCoroutine.resumeWithException(
                    IPayService.PayExFactory.PAY_PURCHASE_CANCELED.create(null, code, "")
                )
                0 -> {
                    val miReportOrder = MiReportOrder()
                    miReportOrder.cpOrderId = orderId
                    miReportOrder.isDelivery = true
                    miReportOrder.errMsg = "发货成功"
                    MiCommplatform.getInstance().miReportOrder(miReportOrder)
                    // The currency falls back to remoteCurrency when configCurrency is null or
                    // empty; the amount reported is configAmount itself, not the toInt() value
                    // sent in invoke.
                    susCoroutine.resume(
                        PayOrderInfo(
                            orderId,
                            false,
                            nativeProduct.configAmount,
                            if (TextUtils.isEmpty(nativeProduct.configCurrency)) nativeProduct.remoteCurrency else nativeProduct.configCurrency
                        )
                    )
                }
                else -> susCoroutine.resumeWithException(
                    IPayService.PayExFactory.PAY_PURCHASE_ERROR.create(null, code, "")
                )
            }
        }
    }



    override fun invoke(susCoroutine: Continuation<PayOrderInfo>) {
        val orderId = extra.order_id

        val miBuyInfo = MiBuyInfo()
        miBuyInfo.count = 1
        miBuyInfo.amount = nativeProduct.configAmount.toInt()
        miBuyInfo.cpOrderId = orderId
        miBuyInfo.cpUserInfo = orderId

        // The callback can run after invoke returns, so it captures orderId, the continuation and
        // the product to finish the order with no other state.
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo) { code -> handlePayResult(orderId, susCoroutine, nativeProduct, code) }
    }
}
