/*
 * Keeps a registry of ad objects keyed by random UUID refs and drives their lifecycle. createAd
 * builds an ad for a unit id and returns its ref, load asks that ad to load within a timeout in
 * seconds, and show displays it and forwards its events. currentRef marks the ad being shown;
 * while it is set, isReady answers false and show answers AD_BUSY. When a show ends, the ref is
 * cleared first and then the ad is destroyed and dropped from the map. Three privacy flags are
 * persisted through SPUtils and read back at startup.
 */
package com.dc.angry.plugin_ad_mi

import android.app.Activity
import android.app.Application
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.utils.common.SPUtils
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk
import java.util.UUID

object MiAdManager {

    // 存放全部的广告缓存
    private val adsByRef = HashMap<String, MiInterstitialAd>()
    // 当前正在展示的广告的 ref
    private var currentRef: String? = null

    private const val gdprKey = "KEY_TRADPLUS_STATUS_GDPR"
    private const val ccpaKey = "KEY_TRADPLUS_STATUS_CCPA"
    private const val coppaKey = "KEY_TRADPLUS_STATUS_COPPA"

    /**
     * Each flag starts from its persisted value, or true when nothing has been saved yet.
     */
    private var gdprStatus = SPUtils.getInstance().getBoolean(gdprKey, true)
    private var ccpaStatus = SPUtils.getInstance().getBoolean(ccpaKey, true)
    private var coppaStatus = SPUtils.getInstance().getBoolean(coppaKey, true)

    @JvmStatic
    fun setCurrentRef(ref: String?) {
        currentRef = ref
    }

    /**
     * 设置涉及隐私协议的数据：
     * 1：用户年龄是否在限制之下（13岁）
     * 2：用户所在州是否是特殊州
     * 3：用户所在地区是否允许隐私收集（欧盟地区）
     *
     * @param statusCOPPA Boolean 用户是否未满13
     * @param statusCCPA Boolean 用户是否来自特殊州
     * @param statusGDPR Boolean 用户是否来自欧盟地区
     */
    fun setRegulationsStatus(statusCOPPA: Boolean, statusCCPA: Boolean, statusGDPR: Boolean) {
        coppaStatus = statusCOPPA
        ccpaStatus = statusCCPA
        gdprStatus = statusGDPR

        // Personalized ads stay enabled only when both the GDPR and CCPA flags are false; for
        // example GDPR=false and CCPA=true passes false. The COPPA flag is stored but does not
        // affect this call.
        MiMoNewSdk.setPersonalizedAdEnabled(!(statusGDPR || statusCCPA))

        // Saved so that the next process start reads them back in the initializers above.
        SPUtils.getInstance().put(coppaKey, coppaStatus)
        SPUtils.getInstance().put(ccpaKey, ccpaStatus)
        SPUtils.getInstance().put(gdprKey, gdprStatus)
    }

    /**
     * 創建廣告
     * @param application Application
     * @param activity Activity
     * @param unitId String
     * @param type AdType
     * @return String 生成的唯一广告标识符
     */
    fun createAd(application: Application, activity: Activity, unitId: String?, type: IAdManagerService.AdType): String {
        // A null or blank unit id creates no ad and returns "" as the ref.
        if (unitId.isNullOrBlank()) return ""

        val ref = UUID.randomUUID().toString()
        synchronized(adsByRef){
            // REWARD builds a RewardVideoAd; INTERSTITIAL and any other type build a MiInterstitialAdImpl.
            adsByRef[ref] = when (type) {
                IAdManagerService.AdType.INTERSTITIAL -> MiInterstitialAdImpl(application, activity, unitId)
                IAdManagerService.AdType.REWARD -> RewardVideoAd(application, activity, unitId)
                else -> MiInterstitialAdImpl(application, activity, unitId)
            }
        }
        return ref
    }

    /**
     * 加載廣告
     * @param ref String ref
     * @param timeout Int 傳入的超时时长（秒）
     * @param callback (isLoaded: Boolean, code: Int, msg: String?) -> Unit
     */
    fun load(ref: String, timeout: Int, callback: (isLoaded: Boolean, code: Int, msg: String?) -> Unit) {
        // 根据ref获取指定的广告
        val ad = adsByRef[ref] ?: run {
            // An unknown ref reports REF_PARAM_ERROR (106) and never reaches an ad.
            callback(false, MiAdResultLoad.REF_PARAM_ERROR.code, MiAdResultLoad.REF_PARAM_ERROR.msg)
            return
        }
        // Zero or negative seconds report TIMEOUT_PARAM_ERROR (107). This check runs after the ref
        // lookup, so a bad ref is reported first.
        if (timeout <= 0) {
            callback(false, MiAdResultLoad.TIMEOUT_PARAM_ERROR.code, MiAdResultLoad.TIMEOUT_PARAM_ERROR.msg)
            return
        }

        // isLoaded is true only when the ad reports SUCCESS (-1); its code and msg pass through
        // unchanged either way.
        ad.loadAd(timeout) { code, msg ->
            if (MiAdResultLoad.SUCCESS.code == code) {
                callback(true, code, msg)
            } else {
                callback(false, code, msg)
            }
        }
    }

    /**
     * 判断广告是否准备好
     * @param ref String
     * @return Boolean
     */
    fun isReady(ref: String?): Boolean {
        // 判断当前是否有正在看的广告
        if(!currentRef.isNullOrBlank()){
            // A set currentRef makes every ref not ready; otherwise the result is only whether the
            // ref is still in adsByRef.
            return false
        }
        // 查询当前ref是否准备好
        return adsByRef[ref] != null
    }

    /**
     * 展示广告
     * @param activity Activity
     * @param ref String
     * @param callback (MiAdResultShow) -> Unit
     */
    fun show(activity: Activity, ref: String?, callback: (MiAdResultShow) -> Unit) {
        // 这个方法处理展示结束时的代码
        val end = { event: MiAdResultShow ->
            // 初始化当前 ref
            setCurrentRef(null)
            // 销毁广告
            destroy(ref)
            // 回调
            callback(event)
        }

        // The busy answer skips end, so the ad on screen stays marked and the ad under this ref
        // is kept.
        if (!currentRef.isNullOrBlank()) {
            callback(MiAdResultShow.AD_BUSY)
            return
        }
        // 获取广告
        val ad = adsByRef[ref] ?: run{
            // For an unknown ref, end reports AD_PARAM_ERROR and its destroy finds nothing to
            // remove.
            end(MiAdResultShow.AD_PARAM_ERROR)
            return
        }
        // 调用广告的展示方法展示广告
        ad.showAd(activity) { event ->
            when (event) {
                MiAdResultShow.AD_OPEN_SUCCESS -> {
                    // Marking this ref as showing blocks isReady and further show calls until a
                    // terminal event clears it.
                    setCurrentRef(ref)
                }
                // Every terminal event goes through end, which clears currentRef before destroy so
                // that destroy's ref != currentRef check lets the shown ad be removed.
                MiAdResultShow.AD_CLOSE_WITH_REWARD, MiAdResultShow.AD_CLOSE_WITHOUT_REWARD, MiAdResultShow.AD_OPEN_FAIL, MiAdResultShow.AD_CANCEL_WATCH,
                MiAdResultShow.AD_PARAM_ERROR, MiAdResultShow.AD_BUSY, MiAdResultShow.AD_INVALID -> {
                    end(event)
                }
                // AD_REWARD_EARN is not forwarded to the caller.
                MiAdResultShow.AD_REWARD_EARN -> {

                }
            }
        }
    }

    /**
     * 销毁广告
     * @param ref String
     */
    fun destroy(ref: String?) {
        // A ref equal to currentRef is left untouched, including a null ref while nothing is
        // showing.
        if(ref != currentRef) {
            synchronized(adsByRef) {
                // The ad's own destroy runs before its entry is removed; an unknown ref does
                // neither.
                adsByRef[ref]?.destroy()
                adsByRef.remove(ref)
            }
        }
    }
}
