/*
 * Turns one interstitial load outcome into a code-and-message callback. A loaded ad is stored in
 * the owning MiInterstitialAdImpl's ad LiveData, and an error is stored in its error LiveData.
 * Both paths cancel the pending timeout runnable on the handler so the timeout does not fire
 * afterwards.
 */
package com.dc.angry.plugin_ad_mi

import android.os.Handler
import com.xiaomi.ad.mediation.MMAdError
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd

class InterstitialLoadListener(
    private val handler: Handler,
    private val timeoutRunnable: Runnable,
    private val impl: MiInterstitialAdImpl,
    private val callback: (Int, String?) -> Unit
) : MMAdFullScreenInterstitial.FullScreenInterstitialAdListener {
    override fun onFullScreenInterstitialAdLoaded(ad: MMFullScreenInterstitialAd?) {

        handler.removeCallbacks(timeoutRunnable)
        ad?.let {
            MiInterstitialAdImpl.getAdLiveData(impl).value = ad
            callback(MiAdResultLoad.SUCCESS.code, MiAdResultLoad.SUCCESS.msg)
        } ?: run {

            // A loaded event without an ad is reported with the TIMEOUT code but its own message,
            // giving (100, "ad is null").
            callback(MiAdResultLoad.TIMEOUT.code, "ad is null")
        }
    }

    override fun onFullScreenInterstitialAdLoadError(error: MMAdError) {

        MiInterstitialAdImpl.getErrorLiveData(impl).value = error
        handler.removeCallbacks(timeoutRunnable)
        callback(error.errorCode, error.errorMessage)

    }

}
