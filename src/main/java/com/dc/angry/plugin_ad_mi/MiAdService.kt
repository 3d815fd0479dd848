/*
 * Exposes the MiMoNewSdk mediation ad SDK through the host's IAdManagerService contract,
 * registered under the "xiaomi" extra. onServiceLoad must run before onServiceStart, because the
 * SDK init later reads the stored config through !!. After that, every ad operation is forwarded
 * to MiAdManager, keyed by the string ref that createWithType returns. load and show turn
 * MiAdManager's callbacks into ITask results through Tasker.hookMap and the await handle.
 */
package com.dc.angry.plugin_ad_mi

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IAdManagerService.AdExFactory
import com.dc.angry.api.service.external.IAdManagerService.AdLoadResult
import com.dc.angry.api.service.external.IAdManagerService.AdType
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.AngryVoid
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.utils.common.AppUtils
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk

@ServiceProvider(value = IAdManagerService::class, extra = "xiaomi")
class MiAdService : IServiceLifecycle<MiAdService.Config>, IAdManagerService {

    /**
     * Built from JSON by fastjson through the annotated constructor; appId is the only field and
     * goes straight to MiMoNewSdk.init.
     */
    class Config @JSONCreator constructor(@JSONField(name = "appId") val appId: String)

    /**
     * Null until onServiceLoad; the init subscriber dereferences it with !!, so it throws if the
     * protocol is agreed before the config is loaded.
     */
    private var config: Config? = null

    /**
     * Must be assigned before onServiceStart or any ad call; reading a lateinit property before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var androidService: IAndroidService

    override fun onServiceLoad(config: Config) {
        this.config = config
    }

    override fun onServiceStart() {
        // The SDK is initialised only once the user has agreed to the protocol
        androidService.lifeCycle.onAgreeProtocol.subscribe {
            // The init result is only logged, and nothing in this class waits on or checks it
            // before create, load or show.
            MiMoNewSdk.init(
                androidService.activity,
                config!!.appId,
                AppUtils.getAppName(),
                MIMOAdSdkConfig.Builder().build(),
                object : IMediationConfigInitListener {
                    override fun onSuccess() {
                        Log.d("dcsdk", "mediation config init success")
                    }

                    override fun onFailed(code: Int) {
                        Log.d("dcsdk", "mediation config init failed")
                    }
                }
            )
        }
    }

    override fun onServiceUnload() {

    }

    override fun setEvent(name: String?, data: MutableMap<String, Any>?) {

    }

    override fun setRegulationsStatus(statusCOPPA: Boolean, statusCCPA: Boolean, statusGDPR: Boolean) {
        // Forwarded unchanged; this class keeps no regulation state of its own.
        MiAdManager.setRegulationsStatus(statusCOPPA, statusCCPA, statusGDPR)
    }

    override fun create(placementId: String?): String {
        // A plain create always asks for a rewarded ad.
        return createWithType(placementId, AdType.REWARD.name)
    }

    override fun createWithType(placementId: String?, type: String?): String {
        // The match ignores case, so "reward" and "Reward" both select AdType.REWARD. Any other
        // type, including null, yields an empty ref.
        if (AdType.REWARD.name.equals(type, true)) {
            return MiAdManager.createAd(
                androidService.application,
                androidService.activity,
                placementId,
                AdType.REWARD
            )
        } else if (AdType.INTERSTITIAL.name.equals(type, true)) {
            return MiAdManager.createAd(
                androidService.application,
                androidService.activity,
                placementId,
                AdType.INTERSTITIAL
            )
        } else {
            return ""
        }
    }

    override fun load(ref: String, timeout: Int): ITask<AdLoadResult> {
        // An empty ref fails at once with AD_PARAM_ERROR and never reaches MiAdManager; the ""
        // that createWithType returns for an unknown type lands here.
        return if(TextUtils.isEmpty(ref)) {
            Tasker.error(AdExFactory.AD_PARAM_ERROR.create())
        } else {
            // The result always comes through await.onSuccess with isReady, code and msg, even
            // when loading failed, so callers must inspect AdLoadResult rather than expect an
            // error task.
            Tasker.empty<Unit>()
                .hookMap<AdLoadResult> { e, await ->
                    MiAdManager.load(ref, timeout) { isReady, code, msg ->
                        await.onSuccess(AdLoadResult(isReady, code, msg))
                    }
                }.toTask()
        }
    }

    override fun destroy(ref: String?) {
        MiAdManager.destroy(ref)
    }

    override fun getStatus(ref: String?): Boolean {
        return MiAdManager.isReady(ref)
    }

    override fun show(ref: String?): ITask<AngryVoid> {
        // Each MiAdResultShow event from MiAdManager settles the task as success or as a specific
        // error that carries the ref for tracing.
        return Tasker.empty<Unit>()
            .hookMap<AngryVoid> { e, await ->
                MiAdManager.show(androidService.activity, ref) { event ->
                    when(event) {
                        // Closing the ad counts as success, with or without a reward
                        MiAdResultShow.AD_CLOSE_WITH_REWARD, MiAdResultShow.AD_CLOSE_WITHOUT_REWARD -> {
                            await.onSuccess(null)
                        }
                        // Cancelling the ad gets its own error code
                        MiAdResultShow.AD_CANCEL_WATCH -> {
                            await.onError(AdExFactory.AD_USER_CANCEL_WATCH.create(null, null, "ref: $ref"))
                        }
                        else -> {
                            // Any other event, such as MiInterstitialAd's AD_OPEN_FAIL after a
                            // render failure, becomes AD_NOT_PERMIT_REWARD.
                            await.onError(AdExFactory.AD_NOT_PERMIT_REWARD.create(null, null, "ref: $ref"))
                        }
                    }
                }
            }.toTask()
    }
}
