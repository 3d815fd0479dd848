/*
 * Contract each interstitial ad implementation provides for load, show and destroy.
 */
package com.dc.angry.plugin_ad_mi

import android.app.Activity

interface MiInterstitialAd {

    fun loadAd(timeoutSec: Int, callback: (Int, String?) -> Unit)

    fun showAd(activity: Activity, callback: (MiAdResultShow) -> Unit)

    fun destroy()
}
