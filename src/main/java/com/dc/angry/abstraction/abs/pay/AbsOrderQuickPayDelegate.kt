/*
 * Runs a purchase as one task: the product comes from the product manager, an order from the pay
 * helper, and the subclass's platformPay pays with both. The lookups run inside hookMap; the two
 * asynchronous steps run in a suspend block whose outcome goes to the hook's await.
 */
package com.dc.angry.abstraction.abs.pay

import android.app.Activity
import com.dc.angry.api.bean.pay.NativeProductInfo
import com.dc.angry.api.bean.service.pay.data.OrderIdWithExtra
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo
import com.dc.angry.api.interfaces.pay.IPayDelegate
import com.dc.angry.api.interfaces.pay.IProductManager
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IPayService
import com.dc.angry.api.service.helper.IPayHelper
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.base.task.api.IDisposable
import com.dc.angry.utils.common.MapUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.startCoroutine

/**
 * Pays in three steps: the product from the product manager (an unknown one fails), an order from
 * the pay centre through the pay helper, then the channel's own platformPay.
 */
abstract class AbsOrderQuickPayDelegate(private val productManager: IProductManager) : IPayDelegate {

    /**
     * Passed to createOrder as the order's service provider.
     */
    abstract fun getServiceProvider(): String

    abstract fun getPayDimensionFlag(): String

    /**
     * Gets the product, the pay centre's order and the payload; its return becomes the task's
     * result, and anything it throws becomes the task's error.
     */
    abstract suspend fun platformPay(
        activity: Activity,
        role: IPayService.Role,
        nativeProduct: NativeProductInfo,
        payCenterResponse: OrderIdWithExtra,
        payload: String
    ): PayOrderInfo

    override fun onPrepare() {
    }

    override fun pay(activity: Activity, productId: String, role: IPayService.Role, payload: String): ITask<PayOrderInfo> {
        return Tasker.empty<Unit>()
            .hookMap<PayOrderInfo> { _, await ->
                val product = productManager.getProduct(productId)
                    ?: throw IPayService.PayExFactory.PAY_PRODUCT_NOT_FOUND.create(null, null, productId)
                // Looked up on each pay under type, path "helper/pay" and an empty extra.
                val payHelper = ServiceFinderProxy.findService(IPayHelper::class.java, "helper/pay", "") as IPayHelper
                // With EmptyCoroutineContext there is no dispatcher, so the block resumes on
                // whichever thread completes each awaited task.
                suspend {
                    // If the order fails, awaitTask throws and platformPay is never called.
                    val order = awaitTask(
                        payHelper.createOrder(getServiceProvider(), getPayDimensionFlag(), productId, role, payload)
                    )
                    platformPay(activity, role, product, order, payload)
                }.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
                    result.fold({ await.onSuccess(it) }, { await.onError(it) })
                })
            }.toTask()
    }

    /**
     * Subscribes to the task and resumes the suspended caller with its value or its error; the
     * disposable is not kept.
     */
    private suspend fun <T> awaitTask(task: ITask<T>): T = MapUtils.suspendWithTryCatch { continuation ->
        task.await(object : IAwait<T> {
            override fun onSubscribe(disposable: IDisposable) {
            }

            override fun onSuccess(t: T) {
                continuation.resume(t)
            }

            override fun onError(throwable: Throwable) {
                continuation.resumeWithException(throwable)
            }
        })
    }
}
