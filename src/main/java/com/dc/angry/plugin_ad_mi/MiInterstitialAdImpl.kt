/*
 * Loads and shows a full-screen interstitial for one ad unit. loadAd starts a main-thread timeout
 * and a load whose listener writes the loaded ad or the error into this object's LiveData. A
 * OnceGuard lets only the first of the timeout or the load result reach the caller. showAd
 * attaches an interaction listener to the stored ad, maps its events to MiAdResultShow values and
 * shows it. The ad is cleared once shown, so a later showAd reports AD_INVALID until another load
 * succeeds.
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
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd

class MiInterstitialAdImpl(application: Application, activity: Activity, adUnitId: String) :
    MiInterstitialAd {
    private val interstitialAd = MMAdFullScreenInterstitial(application, adUnitId)
    private val mActivity = activity
    /**
     * Holds the last loaded ad: the load listener sets it, onAdShown clears it, and showAd and
     * destroy read it.
     */
    private val adLiveData = MutableLiveData<MMFullScreenInterstitialAd>()
    private val errorLiveData = MutableLiveData<MMAdError>()

    override fun loadAd(timeout: Int, callback: (Int, String?) -> Unit) {

        // The timeout callback and the load listener's results pass through this guard, so only
        // the first one is reported.
        val once = OnceGuard()
        val handler = Handler(Looper.getMainLooper())
        val timeoutRunnable = Runnable {
            invokeTimeout(once, callback)
        }
        // The timeout is in seconds, so 5 posts the runnable 5000 ms later; the load listener
        // removes it when any load result arrives.
        handler.postDelayed(timeoutRunnable , timeout * 1000L)

        interstitialAd.onCreate()
        val adConfig = MMAdConfig().apply {
            supportDeeplink = true
            imageHeight = 1920
            imageWidth = 1080
            viewHeight = 1920
            viewWidth = 1080
            setInsertActivity(mActivity)
        }
        interstitialAd.load(
            adConfig,
            InterstitialLoadListener(
                handler = handler,
                timeoutRunnable = timeoutRunnable,
                impl = this,
                callback = { code, msg -> once.runOnce { callback(code, msg) } }
            )
        )
    }

    override fun showAd(activity: Activity, callback: (MiAdResultShow) -> Unit) {
        // With no loaded ad, no listener is set, nothing is shown and the show ends at once as
        // AD_INVALID.
        adLiveData.value?.let {
            it.setInteractionListener(object : MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener{
                override fun onAdShown(adInfo: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk","onAdShown")
                    // Clearing the ad here means a repeated showAd after display gets AD_INVALID
                    // instead of showing the same ad again.
                    adLiveData.value = null
                    callback(MiAdResultShow.AD_OPEN_SUCCESS)
                }

                override fun onAdClicked(adInfo: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk","onAdClicked")
                }

                override fun onAdVideoComplete(adInfo: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk","onAdVideoComplete")
                }

                // No reward event is handled, so every close reports AD_CLOSE_WITHOUT_REWARD.
                override fun onAdClosed(adInfo: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk","onAdClosed")
                    callback(MiAdResultShow.AD_CLOSE_WITHOUT_REWARD)

                }

                override fun onAdVideoSkipped(adInfo: MMFullScreenInterstitialAd?) {
                    Log.d("dcsdk","onAdVideoSkipped")
                    callback(MiAdResultShow.AD_CANCEL_WATCH)
                }

                override fun onAdRenderFail(
                    adInfo: MMFullScreenInterstitialAd?,
                    errCode: Int,
                    errMsg: String?
                ) {

                    Log.d("dcsdk","onAdRenderFail")
                    callback(MiAdResultShow.AD_OPEN_FAIL)

                }
            })
        } ?: callback(MiAdResultShow.AD_INVALID)
        // Reads the LiveData again; with no ad the null check skips showing, which matches the
        // AD_INVALID path above.
        adLiveData.value?.showAd(activity)

    }

    override fun destroy() {
        // Destroys only the ad still held in LiveData, meaning one that loaded but has not yet
        // been shown.
        adLiveData.value?.onDestroy()
    }


    companion object{
        /**
         * Reports TIMEOUT (code 100) unless a load result has already passed through the same
         * guard.
         */
        private fun invokeTimeout(once: OnceGuard, callback: (Int, String?) -> Unit) {

            once.runOnce {

                callback(MiAdResultLoad.TIMEOUT.code, MiAdResultLoad.TIMEOUT.msg)
            }
        }

        /**
         * These accessors let InterstitialLoadListener write this object's private LiveData.
         */
        fun getAdLiveData(impl:MiInterstitialAdImpl) = impl.adLiveData

        fun getErrorLiveData(impl:MiInterstitialAdImpl) = impl.errorLiveData

    }


}
