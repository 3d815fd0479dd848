/*
 * Wraps a rewarded-video loader from the mediation SDK behind the InterstitialAd interface. load
 * starts a LoadTimer, requests an ad with a fixed 1080x1920 config and keeps the loaded ad in
 * adLiveData. It reports success, the SDK error or a timeout through the callback. show hops to
 * the UI thread, attaches an interaction listener to the stored ad, displays it and maps the SDK
 * callbacks to MiAdResultShow values. show depends on an earlier successful load: with no stored ad
 * it shows nothing and sends no event.
 */
package com.dc.angry.plugin_ad_mi

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd
import java.util.concurrent.atomic.AtomicBoolean

class RewardAd(
    application: Application,
    private val activity: Activity,
    adUnitId: String)
    : InterstitialAd {

    /**
     * Created once per instance in init and reused by every load call.
     */
    private val rewardVideo: MMAdRewardVideo
    private val adLiveData = MutableLiveData<MMRewardVideoAd>()
    private val errorLiveData = MutableLiveData<MMAdError>()

    init{
        rewardVideo = MMAdRewardVideo(application, adUnitId)
    }

    override fun load(timeout: Int, callback: (code: Int, msg: String?) -> Unit) {
        // timeout is in seconds. With 5 the timer runs 5000 ms and its tick interval is also 5000
        // ms, so only onFinish matters. The timer and the SDK results share one guard, so only the
        // first one is reported.
        val once = OnceGuard()
        val timer = LoadTimer({ code, msg -> once.runOnce { callback(code, msg) } }, timeout * 1000L, timeout * 1000L).also {
            it.start()
        }

        rewardVideo.onCreate()

        val adConfig = MMAdConfig().apply {
            this.supportDeeplink = true
            this.imageHeight = 1920
            this.imageWidth = 1080
            this.viewHeight = 1920
            this.viewWidth = 1080
            this.setRewardVideoActivity(activity)
        }
        rewardVideo.load(adConfig, object: MMAdRewardVideo.RewardVideoAdListener{
            override fun onRewardVideoAdLoaded(rewardVideoAd: MMRewardVideoAd?) {
                if (rewardVideoAd != null) {
                    // Stored so that showOnUiThread can find the ad. The timer is cancelled so
                    // that no TIMEOUT follows the success.
                    adLiveData.value = rewardVideoAd
                    timer.cancel()
                    once.runOnce { callback(ResultCode.SUCCESS.code, ResultCode.SUCCESS.msg) }
                } else {
                    timer.cancel()
                    // A null ad is reported with TIMEOUT's code 100 and the message "ad is null".
                    once.runOnce { callback(ResultCode.TIMEOUT.code, "ad is null") }
                }
            }

            override fun onRewardVideoAdLoadError(error: MMAdError) {
                errorLiveData.value = error
                timer.cancel()
                // The SDK's own error code and message go to the caller unchanged.
                once.runOnce { callback(error.errorCode, error.errorMessage) }
            }

        })
    }

    override fun show(activity: Activity, callback: (MiAdResultShow) -> Unit) {
        // The work is posted to the activity's UI thread, so show may be called from any thread.
        activity.runOnUiThread{ showOnUiThread(activity, callback) }
    }

    /**
     * 展示广告
     * @param activity Activity
     * @param callback (MiAdResultShow) -> Unit
     */
    private fun showOnUiThread(activity: Activity, callback: (MiAdResultShow) -> Unit) {
        // Set once a reward arrives, so the later onAdClosed does not also report AD_CANCEL_WATCH.
        val shouldReportRewardEarned = AtomicBoolean()
        adLiveData.value?.setInteractionListener(object : MMRewardVideoAd.RewardVideoAdInteractionListener{
            // Clearing adLiveData here means the same RewardAd instance cannot be shown twice.
            override fun onAdShown(ad: MMRewardVideoAd?) {
                Log.d("dcsdk", "onAdShown")

                // 广告显示时，移除广告对象
                adLiveData.value = null
            }

            override fun onAdClicked(ad: MMRewardVideoAd?) {
                Log.d("dcsdk", "onAdClicked")
            }

            override fun onAdError(ad: MMRewardVideoAd?, error: MMAdError?) {
                Log.d("dcsdk", "onAdError")
                // A display error ends the show as AD_OPEN_FAIL.
                callback(MiAdResultShow.AD_OPEN_FAIL)
            }

            override fun onAdVideoComplete(ad: MMRewardVideoAd?) {
                Log.d("dcsdk", "onAdVideoComplete")
            }

            override fun onAdClosed(ad: MMRewardVideoAd?) {
                Log.d("dcsdk", "onAdClosed")
                if (!shouldReportRewardEarned.get()) {
                    callback(MiAdResultShow.AD_CANCEL_WATCH)
                }
            }

            override fun onAdReward(ad: MMRewardVideoAd?, adReward: MMAdReward?) {
                Log.d("dcsdk", "onAdReward")
                shouldReportRewardEarned.set(true)
                // The reward is reported as AD_CLOSE_WITH_REWARD at once, before onAdClosed
                // arrives.
                callback(MiAdResultShow.AD_CLOSE_WITH_REWARD)
            }

            override fun onAdVideoSkipped(ad: MMRewardVideoAd?) {
                Log.d("dcsdk", "onAdVideoSkipped")
            }

        })

        // Reads adLiveData again after the listener is attached, before onAdShown clears it.
        adLiveData.value?.showAd(activity)
    }

    /**
     * Has nothing to release; MiAdManager still calls this before it drops the ref.
     */
    override fun destroy() {
    }
}
