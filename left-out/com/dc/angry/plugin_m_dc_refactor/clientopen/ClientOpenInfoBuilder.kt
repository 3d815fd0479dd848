/*
 * Gathers a device and app snapshot at client open and packs it into one
 * IBigDataMonitor.ClientOpenInfo, delivered as an ITask. build2 reads the synchronous values up
 * front: timestamps, memory, GL version, client version, user agent and a persisted open counter.
 * It then starts a task that waits for three callback-supplied identifiers, with a one-second
 * timeout. The result is mapped through createClientOpenInfo, which adds further device,
 * telephony, storage and Build fields. The TelephonyHelper and the timestamps are captured before
 * the wait, so those values reflect the moment build2 was called, not the moment the task
 * completes.
 */
package com.dc.angry.plugin_m_dc_refactor.clientopen

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IAppsFlyer
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.external.ITrackingIO
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.arch.manager.DefaultAwaitManager
import com.dc.angry.base.arch.tuple.Tuple3
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_m_dc_refactor.api.IBigDataMonitor
import com.dc.angry.utils.common.DateUtil
import com.dc.angry.utils.common.DeviceUtil
import com.dc.angry.utils.common.SPUtils
import com.dc.angry.utils.common.TelephonyHelper
import com.dc.angry.utils.log.Agl
import com.dc.angry.utils.time.SingleThread
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max
import kotlin.math.min

/**
 * Holds only the injected services; each build2 call collects fresh values, and a null appsFlyer
 * just leaves the afId field null.
 */
class ClientOpenInfoBuilder(
    private val androidService: IAndroidService,
    private val deviceService: IDeviceService,
    private val packageService: IPackageService,
    private val appsFlyer: IAppsFlyer?,
    private val clientOpenHelper: ClientOpenHelper
) {

    /**
     * Every call increments the persisted open_times counter, so calling it twice for one open
     * counts that open twice.
     */
    fun build2(): ITask<IBigDataMonitor.ClientOpenInfo> {
        Agl.i("Sensitive information ClientOpenInfoBuilder build() 开始获取clientopen信息")
        val nameTimestamp = DateUtil.getISO8601Timestamp(Date())
        val clientTimestamp = System.currentTimeMillis()
        var totalMem = 0L
        var sUsed = 0L
        var openGlEsVersion = ""
        var clientVersion: String? = null
        // Created against the current activity here but read only later in createClientOpenInfo,
        // after the identifier wait.
        val telephonyHelper = TelephonyHelper(androidService.activity)
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        // If the activity manager is unavailable, memory stays 0 and the GL version stays an empty
        // string rather than failing.
        val activityManager =
            (androidService.activity.getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager?
        if (null != activityManager) {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            totalMem = memoryInfo.totalMem // 系统总内存
            val availMem: Long = memoryInfo.availMem // 系统剩余可用内存
            // Used memory is total minus available; for example 4,000,000,000 − 1,500,000,000 =
            // 2,500,000,000 bytes. It is passed on in the usedStorage slot.
            sUsed = totalMem - availMem
            val deviceConfigurationInfo = activityManager.deviceConfigurationInfo
            val reqGlEsVersion: Int = deviceConfigurationInfo.reqGlEsVersion
            // reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low
            // 16, so 0x00030002 becomes "3.2".
            val major = (reqGlEsVersion and -0x10000) shr 16
            val minor = reqGlEsVersion and 0xffff
            openGlEsVersion = String.format("%d.%d", major, minor)
        }
        // Only NameNotFoundException is caught, leaving clientVersion null; any other exception
        // escapes build2.
        try {
            clientVersion = deviceService.getClientVersion()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // WebView 的 UA 获取失败时退回系统 http.agent
        val userAgent = kotlin.runCatching {
            WebView(androidService.activity).settings.userAgentString
        }.getOrDefault(
            kotlin.runCatching {
                System.getProperty("http.agent")
            }.getOrNull()
        )

        val openTimes = kotlin.runCatching {
            // A first open reads the default 0 and stores 1; any SPUtils failure yields -1 instead
            // of a count.
            val spOpenTimes = SPUtils.getInstance().getInt("open_times",0)+1

            SPUtils.getInstance().put("open_times",spOpenTimes)
            spOpenTimes
        }.getOrDefault(-1)

        return Tasker.empty<Unit>()
            .hookMap<Tuple3<String?, String?, String?>> { _, await ->
                val manager = DefaultAwaitManager<Tuple3<String?, String?, String?>>()
                manager.push(await)
                // Holds aaid, oaid and preinstall in slots item1, item2 and item3. Each callback
                // replaces the whole tuple and keeps the other two slots from the current value.
                val ref = AtomicReference(
                    Tuple3<String?, String?, String?>(null, null, null)
                )
                // After 1000 ms the task completes with whatever has arrived, so slots whose
                // callbacks never fired stay null.
                SingleThread.asyncWait(1000) {
                    //超时后返回已获取的结果
                    manager.withSuccess(ref.get())
                }
                deviceService.getAaid { aaid: String? ->
                    ref.set(
                        Tuple3(
                            aaid,
                            ref.get().item2,
                            ref.get().item3
                        )
                    )
                    // Each callback checks only the other two slots. If aaid and oaid are present
                    // and the preinstall callback delivers null, completion is still attempted,
                    // with item3 null.
                    if (ref.get().item2 != null && ref.get().item3 != null) {
                        manager.withSuccess(ref.get())
                    }
                }
                deviceService.getOaid { oaid: String? ->
                    ref.set(
                        Tuple3(
                            ref.get().item1,
                            oaid,
                            ref.get().item3
                        )
                    )
                    if (ref.get().item1 != null && ref.get().item3 != null) {
                        manager.withSuccess(ref.get())
                    }
                }
                deviceService.getAfPreInstalled { preinstall: String? ->
                    ref.set(
                        Tuple3(
                            ref.get().item1,
                            ref.get().item2,
                            preinstall
                        )
                    )
                    if (ref.get().item1 != null && ref.get().item2 != null) {
                        manager.withSuccess(ref.get())
                    }
                }
            }
            .map {
                createClientOpenInfo(
                    userAgent,
                    telephonyHelper,
                    nameTimestamp,
                    clientTimestamp,
                    clientVersion,
                    screenWidth,
                    screenHeight,
                    sUsed,
                    totalMem,
                    openGlEsVersion,
                    openTimes,
                    it
                )
            }
            .toTask()
    }

    private fun createClientOpenInfo(
        userAgent:String?,
        telephonyHelper: TelephonyHelper,
        eventTime:String,
        clientTime:Long,
        clientVersion:String?,
        screenWidth:Int,
        screenHeight:Int,
        usedStorage:Long,
        physicalMemory:Long,
        glVersion:String,
        openTimes:Int,
        tuple: Tuple3<String?, String?, String?>

    ): IBigDataMonitor.ClientOpenInfo {
        // An empty string stands in when no ITrackingIO service is registered or its deviceId is
        // null.
        val reyunDeviceId = ServiceFinderProxy.findService(ITrackingIO::class.java)?.deviceId ?: ""
        // Arguments are positional, so their order must match ClientOpenInfo's constructor
        // exactly; swapping two same-typed fields would compile without error.
        return IBigDataMonitor.ClientOpenInfo(
            userAgent,
            deviceService.ipAddress,
            DeviceUtil.getUUID(),
            appsFlyer?.afId,
            androidService.packageName,
            deviceService.getDcDeviceId(),
            deviceService.getVirtualRetailId(),
            deviceService.networkType,
            deviceService.getDeviceOs(),
            deviceService.deviceLanguage,
            deviceService.deviceType,
            deviceService.osVersion,
            DeviceUtil.getDeviceIdType(),
            DeviceUtil.getMacAddress(),
            DeviceUtil.getAndroidID(),
            DeviceUtil.getModel(),
            "3.2.8-rc.124",
            packageService.appKey,
            telephonyHelper.operatorCode,
            eventTime,
            clientTime,
            SimpleDateFormat(
                "ZZZZ",
                Locale.getDefault()
            ).format(System.currentTimeMillis()),
            clientVersion,
            deviceService.isEmulator,
            if (DeviceUtils.isDeviceRooted()) 1 else 0,
            min(screenWidth, screenHeight),
            max(screenWidth, screenHeight),
            usedStorage,
            physicalMemory,
            SDCardUtils.getInternalTotalSize(),
            SDCardUtils.getInternalTotalSize() - SDCardUtils.getInternalAvailableSize(),
            clientOpenHelper.isFirstActive,
            tuple.item1,
            tuple.item2,
            tuple.item3,
            deviceService.getIMEI(),
            JSON.toJSONString(
                IBigDataMonitor.AndroidReserveInfo(
                    Build.PRODUCT,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) Build.SUPPORTED_ABIS else arrayOf(),
                    Build.DEVICE,
                    Build.BRAND,
                    Build.BOARD,
                    Build.MANUFACTURER,
                    Build.USER,
                    Build.HARDWARE,
                    Build.HOST,
                    Build.VERSION.SDK_INT,
                    Build.BOOTLOADER,
                    Build.getRadioVersion(),
                    telephonyHelper.operatorName,
                    telephonyHelper.serialNumber,
                    telephonyHelper.meid,
                    telephonyHelper.simSerialNumber,
                    telephonyHelper.subscribeId,
                    DeviceUtil.getDeviceId(),
                    glVersion,
                    reyunDeviceId,
                    deviceService.getAdjustId(),
                    openTimes,
                    deviceService.isAndroidOnPC
                )
            ),
            DeviceUtil.getEngineInfo("engineType"),
            DeviceUtil.getEngineInfo("engineVersion")
        )

    }
}
