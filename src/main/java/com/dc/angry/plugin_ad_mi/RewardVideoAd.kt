/*
 * Wraps a mediation SDK reward video so a caller can load it under a time limit and then show it,
 * with results delivered through callbacks. loadAd starts a main-thread timer and an SDK load. The
 * timer, the loaded event and the load error all report through one OnceGuard per call. A loaded
 * ad is kept in adLiveData, and showAd maps that ad's interaction events to MiAdResultShow values
 * before asking it to show. A show without a successful load reports AD_INVALID.
 */
package com.dc.angry.plugin_ad_mi

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The activity given here goes into the load config as the reward video activity; showAd plays in
 * the activity it receives instead.
 */
internal class RewardVideoAd(application: Application, activity: Activity, adUnitId: String) :
    MiInterstitialAd {

    private val rewardVideoAd: MMAdRewardVideo
    private val mActivity: Activity
    /**
     * Set when a load succeeds, cleared once the ad is shown, and read by showAd.
     */
    private val adLiveData: MutableLiveData<MMRewardVideoAd>
    private val errorLiveData: MutableLiveData<MMAdError>

    init {
        adLiveData=MutableLiveData()
        errorLiveData=MutableLiveData()
        rewardVideoAd = MMAdRewardVideo(application, adUnitId)
        mActivity = activity
    }
    
    override fun loadAd(timeout:Int,callback: (resultCode: Int, resultMsg: String?) -> Unit) {
        // The timeout, load and error results share this guard, so only the first one is reported.
        val once = OnceGuard()
        // The timer runs on the main looper, so the timeout callback arrives on the main thread.
        val handler = Handler(Looper.getMainLooper())
        val timeoutFunc= Runnable {
            invokeTimeout(once, callback)
        }
        // The timeout is in seconds, so 5 posts the runnable 5000 ms later; the Long literal makes
        // the product a Long.
        handler.postDelayed(timeoutFunc, timeout * 1000L)
        rewardVideoAd.onCreate()
        val adConfig = MMAdConfig()
        adConfig.supportDeeplink = true
        adConfig.imageHeight = 1920
        adConfig.imageWidth = 1080
        adConfig.viewHeight = 1920
        adConfig.viewWidth = 1080
        adConfig.setRewardVideoActivity(mActivity)
        rewardVideoAd.load(adConfig, object : MMAdRewardVideo.RewardVideoAdListener {
            override fun onRewardVideoAdLoaded(mmRewardVideoAd: MMRewardVideoAd?) {
                // Cancelling the timer here stops a late timeout, which the guard would drop
                // anyway.
                handler.removeCallbacks(timeoutFunc)
                if (mmRewardVideoAd != null) {
                    adLiveData.value = mmRewardVideoAd
                    once.runOnce { callback(MiAdResultLoad.SUCCESS.code, MiAdResultLoad.SUCCESS.msg) }
                } else {
                    // A null ad is reported with the TIMEOUT code but its own message.
                    once.runOnce { callback(MiAdResultLoad.TIMEOUT.code, "ad is null") }
                }
            }

            override fun onRewardVideoAdLoadError(mmAdError: MMAdError) {
                errorLiveData.value = mmAdError
                handler.removeCallbacks(timeoutFunc)
                // The SDK's own code and message pass straight through, so callers may get codes
                // outside MiAdResultLoad.
                once.runOnce { callback(mmAdError.errorCode, mmAdError.errorMessage) }
            }

        })

    }

    /**
     * If the load has already reported, the shared guard drops this TIMEOUT.
     */
    private fun invokeTimeout(once: OnceGuard, callback: (resultCode: Int, resultMsg: String?) -> Unit) {
        once.runOnce {
            callback(MiAdResultLoad.TIMEOUT.code, MiAdResultLoad.TIMEOUT.msg)
        }
    }

    override fun showAd(activity: Activity, callback: (result: MiAdResultShow) -> Unit) {
        // Set by onAdReward so that the close which follows does not also report a cancel.
        val complete = AtomicBoolean()
        val ad = adLiveData.value
        if (ad != null) {
            ad.setInteractionListener(object : MMRewardVideoAd.RewardVideoAdInteractionListener {
                override fun onAdShown(mmRewardVideoAd: MMRewardVideoAd) {
                    Log.d("dcsdk", "onAdShown")
                    // Clearing the stored ad means a later showAd reports AD_INVALID until a new
                    // load succeeds.
                    adLiveData.value = null
                    callback(MiAdResultShow.AD_OPEN_SUCCESS)
                }

                override fun onAdClicked(mmRewardVideoAd: MMRewardVideoAd) {
                    Log.d("dcsdk", "onAdClicked")
                }

                override fun onAdError(mmRewardVideoAd: MMRewardVideoAd, mmAdError: MMAdError) {
                    Log.d("dcsdk", "onAdError")
                    callback(MiAdResultShow.AD_OPEN_FAIL)
                }

                override fun onAdVideoComplete(mmRewardVideoAd: MMRewardVideoAd) {
                    Log.d("dcsdk", "onAdVideoComplete")
                }


                // A close with no reward before it reports AD_CANCEL_WATCH. After a reward, the
                // close stays silent.
                override fun onAdClosed(mmRewardVideoAd: MMRewardVideoAd) {
                    Log.d("dcsdk", "onAdClosed")
                    if (!complete.get()) {
                        callback(MiAdResultShow.AD_CANCEL_WATCH)
                    }
                }

                override fun onAdReward(mmRewardVideoAd: MMRewardVideoAd, reward: MMAdReward) {
                    Log.d("dcsdk", "onAdReward")
                    complete.set(true)
                    // The reward is reported when granted, before the close. MiAdManager ends the
                    // show on this result.
                    callback(MiAdResultShow.AD_CLOSE_WITH_REWARD)
                }

                override fun onAdVideoSkipped(mmRewardVideoAd: MMRewardVideoAd) {
                    Log.d("dcsdk", "onAdVideoSkipped")
                }

            })

        } else {
            // Nothing was loaded, so the show ends at once.
            callback(MiAdResultShow.AD_INVALID)
        }
        // This reads the stored ad again, so when nothing was loaded the call is skipped after
        // AD_INVALID.
        adLiveData.value?.showAd(activity)
    }
    /**
     * Releases nothing, and the SDK object and stored ad are left as they are.
     */
    override fun destroy() {
    }

}
