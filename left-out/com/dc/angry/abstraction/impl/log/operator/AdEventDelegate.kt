/*
 * Turns ad lifecycle moments into analytics events sent through AKLogger.event, all under the
 * "android_ad" category with a separate event name for each method. Most methods stamp the current
 * wall-clock time themselves, so callers pass only a start or cache timestamp and the logged event
 * holds both ends of an interval. A single stored callback relays a value and currency code to
 * whoever registered last through adjustRegisterAdSuccess. logAdAdjust does nothing with it until
 * a callback is registered.
 */
package com.dc.angry.abstraction.impl.log.operator

import com.blankj.utilcode.util.NetworkUtils
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.base.arch.action.Action2
import com.dc.angry.utils.log.Agl

/**
 * 描述：
 * 日志表名称
 * 字段定义文件
 */
object AdEventDelegate {

    //adjust 回调监听
    private var adjustAction: Action2<Long, String>? = null

    @JvmStatic
    fun logStartPreload(count: Int, isPersonalized: Boolean) {
        // The network type is read when the event is logged, so it reflects the connection at that
        // moment.
        AKLogger.event("android_ad", "ad_start_preload", mapOf(
            "startTime" to System.currentTimeMillis(),                 //时间戳
            "count" to count,                         //当前广告数
            "isPersonalized" to isPersonalized,                   //是否个性化广告
            "netType" to NetworkUtils.getNetworkType()                       //网络类型
        ))
    }

    /**
     * 缓存(开始请求)
     */
    @JvmStatic
    fun logAdCache(
        startTime: Long,
        group: String,
        type: String,
        platform: String,
        placeId: String,
        isSuccess: Boolean,
        errCode: Int?,
        errMsg: String?
    ) {
        // errCode and errMsg go into the map as given, so a successful fill logs them as null
        // entries instead of leaving the keys out.
        AKLogger.event("android_ad", "ad_cache", mapOf(
            "startTime" to startTime,                 //时间戳
            "endTime" to System.currentTimeMillis(),                 //时间戳
            "group" to group,                         //广告组名
            "type" to type,                          //广告类型
            "platform" to platform,          //平台id
            "placeId" to placeId,                  //广告id
            "netType" to NetworkUtils.getNetworkType(),                       //网络类型
            "isSuccess" to isSuccess,                   //填充是否成功
            "errCode" to errCode,                       //错误码（失败的话）
            "errMsg" to errMsg                       //错误信息（失败的话）
        ))
    }

    /**
     * 从队列取缓存前检查是否过期
     */
    @JvmStatic
    fun logAdCheckExpired(cacheTime: Long, group: String, type: String, platform: String, placeId: String) {
        // expiredTime is the moment of the check, so together with cacheTime it gives the cache
        // age, for example cached at 1000 and checked at 61000 gives 60000 ms.
        AKLogger.event("android_ad", "ad_check_expired", mapOf(
            "cacheTime" to cacheTime,                  //广告缓存时间戳
            "group" to group,
            "type" to type,                          //广告类型
            "expiredTime" to System.currentTimeMillis(),         //判断在时间戳
            "platform" to platform,          //平台id
            "placeId" to placeId
        ))
    }

    /**
     * 广告缓存队列发生变化时（加入或者移除）
     * type 状态
     * count 某一类型数量
     */
    @JvmStatic
    fun logAdChangeStatus(status: Map<String, Int>) {
        // The status map is stored whole as one nested value instead of being flattened into the
        // event.
        AKLogger.event("android_ad", "ad_change_status", mapOf(
            "changeTime" to System.currentTimeMillis(),
            "status" to status
        ))
    }

    /**
     * 在我们逻辑中，拿不到缓存的错误事件
     */
    @JvmStatic
    fun logAdNoCached(count: Int) {
        AKLogger.event("android_ad", "ad_no_cached", mapOf(
            "time" to System.currentTimeMillis(),       //时间戳
            "count" to count
        ))
    }

    @JvmStatic
    fun logAdShowStart(startTime: Long, count: Int, group: String, type: String, platform: String, placeId: String, ref: String) {
        // No end time is added here, unlike in logAdShowResult; startTime is logged exactly as the
        // caller passed it.
        AKLogger.event("android_ad", "ad_show_start", mapOf(
            "startTime" to startTime,                 //时间戳
            "count" to count,                         //当前广告数
            "group" to group,                         //广告组名
            "type" to type,                          //广告类型
            "platform" to platform,          //平台id
            "placeId" to placeId,                  //广告id
            "ref" to ref                       //广告ref
        ))
    }

    /**
     *显示广告结果（成功/失败）
     */
    @JvmStatic
    fun logAdShowResult(
        startTime: Long,
        count: Int,
        group: String,
        type: String,
        platform: String,
        placeId: String,
        ref: String,
        isSuccess: Boolean,
        error: String?
    ) {
        // endTime minus startTime gives the span from the start of the show to its result.
        AKLogger.event("android_ad", "ad_show_result", mapOf(
            "startTime" to startTime,                //时间戳
            "endTime" to System.currentTimeMillis(),
            "count" to count,                         //当前广告数
            "group" to group,                         //广告组名
            "type" to type,                          //广告类型
            "platform" to platform,          //平台id
            "placeId" to placeId,                  //广告id
            "ref" to ref,                       //广告ref
            "isSuccess" to isSuccess,                   //是否成功
            "error" to error                      //错误信息（失败的话）
        ))
    }


    fun logAdGoogleLoaded(ref: String, placementId: String, reserve: String) {
        // Unlike the methods above, this method takes no timestamp and adds none, and ref is
        // logged under the key ad_id.
        AKLogger.event("android_ad", "ad_google_loaded", mapOf(
            "ad_id" to ref,
            "ad_placement_id" to placementId,
            "ad_debug_reserve" to reserve
        ))
    }

    fun logAdMobAdOpenSuccess(clientData: Map<String, Any?>?, extra: Map<String, Any?>) {
        // clientData may be null; combineData merges extra on top of it before logging.
        AKLogger.event("android_ad", "admob_ad_open_success", combineData(clientData, extra))
    }

    fun logAdMobAdOpenFail(clientData: Map<String, Any?>?, extra: Map<String, Any?>) {
        AKLogger.event("android_ad", "admob_ad_open_fail", combineData(clientData, extra))
    }

    fun logAdAdjust(valueMicros: Long?, currencyCode: String?) {
        // Both values are written to the debug log even when no callback is registered.
        Agl.d("logAdAdjust adjustAction valueMicros : $valueMicros")
        Agl.d("logAdAdjust adjustAction currencyCode : $currencyCode")
        // Nothing is called when no callback has been registered, and only the most recent
        // registration receives the values.
        adjustAction?.call(valueMicros, currencyCode)
    }

    @JvmStatic
    fun adjustRegisterAdSuccess(action: Action2<Long, String>) {
        // Replaces any earlier callback; nothing in this object clears it again.
        adjustAction = action
    }


    // Values of data2 override those of data1 for the same key
    private fun combineData(data1: Map<String, Any?>?, data2: Map<String, Any?>?): Map<String, String?> {
        val result = HashMap<String, String?>()
        // Values become strings through toString, but null values stay null instead of becoming
        // the text "null".
        val data1Map = data1?.mapValues { it.value?.toString() }
        val data2Map = data2?.mapValues { it.value?.toString() }
        // A null map counts as empty, so data1 {a=1, b=2} and data2 {b=x} give {a="1", b="x"}, and
        // two null maps give an empty result.
        result.putAll(data1Map ?: mapOf())
        result.putAll(data2Map ?: mapOf())
        return result
    }


}
