package com.dc.angry.utils.common

import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.dc.angry.utils.log.Agl

/**
 * Every getter follows one pattern. It first checks this instance's cache. On a miss it rechecks
 * under a lock and queries the system. It then caches whatever came back. The activity is held
 * only to reach the telephony system service.
 */
class TelephonyHelper (var activity: Activity){

    /**
     * Each getter uses one fixed key, such as "meid" or "operatorCode". Once a key is stored,
     * later calls on this instance return it without touching the system service. An empty result
     * from a failed lookup is kept the same way, so it is never retried.
     */
    private val telephonyDataCache = HashMap<String, String>()

    /**
     * The result is read from TelephonyManager.simSerialNumber and cached under "serialNumber".
     * The other getters repeat this shape with their own key and source.
     */
    fun getSerialNumber(): String? {
        var value = telephonyDataCache["serialNumber"]
        if (value != null) {
            return value
        }
        // The lock is the class object, so lookups from every instance run one at a time even
        // though each instance has its own cache. The second cache check inside the lock picks up
        // a value stored by a thread that held the lock first.
        synchronized(TelephonyHelper::class.java) {
            value = telephonyDataCache["serialNumber"]
            if (value != null) {
                return value
            }
            // The empty string is what gets returned and cached when the service is unavailable,
            // answers null or the query throws. For example, a SecurityException is thrown when
            // the phone-state permission is not granted.
            value = ""
            try {
                val telephonyManager: TelephonyManager? =
                    activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephonyManager != null) {
                    value = telephonyManager.simSerialNumber ?: ""
                }
            } catch (e: Exception) {
                // Exceptions are printed and swallowed, so these getters never throw to their
                // callers.
                e.printStackTrace()
            }
        }
        // Logging and caching run outside the lock and only on the path that queried the system.
        // An early return from the cache skips both.
        Agl.i("Sensitive information1 TelephonyHelper getSerialNumber")
        telephonyDataCache["serialNumber"] = value.toString()

        return value
    }

    fun getMeid(): String? {
        var value = telephonyDataCache["meid"]
        if (value != null) {
            return value
        }
        synchronized(TelephonyHelper::class.java) {
            value = telephonyDataCache["meid"]
            if (value != null) {
                return value
            }
            value = ""
            try {
                val tm: TelephonyManager? =
                    activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (tm != null) {
                    // TelephonyManager.getMeid exists only from API 26, so on older releases the
                    // empty string stays.
                    if (Build.VERSION.SDK_INT >= 26) {
                        value = tm.meid ?: ""
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Agl.i("Sensitive information1 TelephonyHelper getMeid")
        telephonyDataCache["meid"] = value.toString()

        return value
    }

    fun getOperatorName(): String? {
        var value = telephonyDataCache["operatorName"]
        if (value != null) {
            return value
        }
        synchronized(TelephonyHelper::class.java) {
            value = telephonyDataCache["operatorName"]
            if (value != null) {
                return value
            }
            value = ""
            try {
                val telephonyManager: TelephonyManager? =
                    activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephonyManager != null) {
                    // This is the display name of the network the device is registered on, not the
                    // numeric code that getOperatorCode returns.
                    value = telephonyManager.networkOperatorName
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Agl.i("Sensitive information1 TelephonyHelper operatorName")
        telephonyDataCache["operatorName"] = value.toString()

        return value
    }

    fun getSimSerialNumber(): String? {
        var value = telephonyDataCache["simSerialNumber"]
        if (value != null) {
            return value
        }
        synchronized(TelephonyHelper::class.java) {
            value = telephonyDataCache["simSerialNumber"]
            if (value != null) {
                return value
            }
            value = ""
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    // This value comes from Build.getSerial, not from TelephonyManager, and is
                    // also limited to API 26 and above. No telephony service is looked up here.
                    value = Build.getSerial()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Agl.i("Sensitive information1 TelephonyHelper getSimSerialNumber")
        telephonyDataCache["simSerialNumber"] = value.toString()

        return value
    }

    fun getSubscribeId(): String? {
        var value = telephonyDataCache["subscribeId"]
        if (value != null) {
            return value
        }
        synchronized(TelephonyHelper::class.java) {
            value = telephonyDataCache["subscribeId"]
            if (value != null) {
                return value
            }
            value = ""
            try {
                val telephonyManager: TelephonyManager? =
                    activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephonyManager != null) {
                    // The subscriber identity is read directly, and the result is cached under
                    // "subscribeId".
                    value = telephonyManager.subscriberId ?: ""

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Agl.i("Sensitive information1 TelephonyHelper getSubscribeId")
        telephonyDataCache["subscribeId"] = value.toString()

        return value
    }

    fun getTmDeviceId(): String? {
        var value = telephonyDataCache["tmDeviceId"]
        if (value != null) {
            return value
        }
        synchronized(TelephonyHelper::class.java) {
            value = telephonyDataCache["tmDeviceId"]
            if (value != null) {
                return value
            }
            value = ""
            try {
                val telephonyManager: TelephonyManager? =
                    activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephonyManager != null) {
                    // The identity is read through the deviceId property with no API-level check,
                    // unlike the MEID path.
                    value = telephonyManager.deviceId ?: ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Agl.i("Sensitive information1 TelephonyHelper getTmDeviceId")
        telephonyDataCache["tmDeviceId"] = value.toString()

        return value
    }

    //运营商代码
    fun getOperatorCode(): String? {
        var value = telephonyDataCache["operatorCode"]
        if (value != null) {
            return value
        }
        synchronized(TelephonyHelper::class.java) {
            value = telephonyDataCache["operatorCode"]
            if (value != null) {
                return value
            }
            value = ""
            try {
                val telephonyManager:TelephonyManager? = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                if (telephonyManager!=null){
                    // networkOperator is the numeric code of the registered network, made of the
                    // country code followed by the network code, so it is usually five or six
                    // digits.
                    value = telephonyManager.networkOperator
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        Agl.i("Sensitive information1 TelephonyHelper getOperatorCode")
        telephonyDataCache["operatorCode"] = value.toString()
        return value
    }



}
