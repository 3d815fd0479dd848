/*
 * Wraps one MMAdFullScreenInterstitial ad unit as an InterstitialAd. load starts a CountDownTimer
 * alongside the SDK request, and the SDK listener cancels the timer when a result arrives so that
 * the timeout callback does not also fire. The loaded ad is held in loadedAd. show reads it on the
 * UI thread to attach the interaction listener and display the ad, and onAdShown clears it so the
 * same ad is not shown twice. destroy releases whatever ad is still held.
 */
package com.dc.angry.plugin_ad_mi

import android.app.Activity
import android.app.Application
import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.xiaomi.ad.mediation.MMAdConfig
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd

class MiInterstitialAd(
    application: Application,
    private val activity: Activity,
    adUnitId: String
) : InterstitialAd {

    private val fullScreenAd = MMAdFullScreenInterstitial(application, adUnitId)

    /**
     * Used as a plain holder; LiveData.setValue must be called on the main thread, so the SDK
     * callbacks that write it are expected to arrive there.
     */
    private val loadedAd = MutableLiveData<MMFullScreenInterstitialAd>()
    private val loadError = MutableLiveData<MMAdError>()

    override fun load(timeoutSec: Int, callback: (Int, String?) -> Unit) {
        // The timer and the SDK results share this guard, so only the first one is reported.
        val once = OnceGuard()
        // Reports a timeout if the ad has not loaded within timeoutSec seconds
        val timer = LoadTimer({ code, msg -> once.runOnce { callback(code, msg) } }, timeoutSec * 1000L, timeoutSec * 1000L)
        // Both the duration and the interval equal the timeout, so onFinish fires once. For
        // example, timeoutSec 5 gives 5000 ms, and a timeout of 0 finishes at once on start.
        timer.start()

        fullScreenAd.onCreate()

        // The request is sized for a 1080x1920 portrait view, with deeplinks enabled and the
        // constructor's activity as host.
        val adConfig = MMAdConfig()
        adConfig.supportDeeplink = true
        adConfig.imageHeight = 1920
        adConfig.imageWidth = 1080
        adConfig.viewHeight = 1920
        adConfig.viewWidth = 1080
        adConfig.setInsertActivity(activity)

        fullScreenAd.load(adConfig, object : MMAdFullScreenInterstitial.FullScreenInterstitialAdListener {
            override fun onFullScreenInterstitialAdLoaded(ad: MMFullScreenInterstitialAd?) {
                if (ad != null) {
                    loadedAd.value = ad
                    timer.cancel()
                    once.runOnce { callback(ResultCode.SUCCESS.code, ResultCode.SUCCESS.msg) }
                } else {
                    timer.cancel()
                    once.runOnce { callback(ResultCode.TIMEOUT.code, "ad is null") }
                }
            }

            override fun onFullScreenInterstitialAdLoadError(error: MMAdError) {
                loadError.value = error
                timer.cancel()
                // SDK error codes and messages pass through unchanged.
                once.runOnce { callback(error.errorCode, error.errorMessage) }
            }
        })
    }

    override fun show(activity: Activity, callback: (MiAdResultShow) -> Unit) {
        // The listener and showAd both run on the UI thread; if nothing is loaded, both ?. calls
        // are skipped and the callback is never invoked.
        activity.runOnUiThread {
            loadedAd.value?.setInteractionListener(object :
                MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener {
                override fun onAdRenderFail(
                    ad: MMFullScreenInterstitialAd?,
                    code: Int,
                    msg: String?
                ) {
                    Log.d("dcsdk", "onAdRenderFail")
                    callback(MiAdResultShow.AD_OPEN_FAIL)
                }

                override fun onAdShown(ad: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk", "onAdShown")
                    // After this, a second show without a new load does nothing, and destroy no
                    // longer reaches this ad.
                    loadedAd.value = null
                }

                override fun onAdClicked(ad: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk", "onAdClicked")
                }

                override fun onAdVideoComplete(ad: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk", "onAdVideoComplete")
                }

                // An interstitial never grants a reward
                override fun onAdClosed(ad: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk", "onAdClosed")
                    callback(MiAdResultShow.AD_CLOSE_WITHOUT_REWARD)
                }

                override fun onAdVideoSkipped(ad: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk", "onAdVideoSkipped")
                    // A skipped video counts as a cancelled watch, which MiAdService turns into
                    // AD_USER_CANCEL_WATCH.
                    callback(MiAdResultShow.AD_CANCEL_WATCH)
                }
            })

            // The ad is shown in the activity passed to show, not the one given at construction.
            loadedAd.value?.showAd(activity)
        }
    }

    override fun destroy() {
        if (loadedAd.value != null) {
            loadedAd.value?.onDestroy()
        }
    }

    /**
     * A CountDownTimer used only for its timeout: onTick does nothing, and onFinish reports
     * TIMEOUT's code and message through the load callback.
     */
    class LoadTimer(
        private val callback: (Int, String?) -> Unit,
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            callback(ResultCode.TIMEOUT.code, ResultCode.TIMEOUT.msg)
        }
    }
}
