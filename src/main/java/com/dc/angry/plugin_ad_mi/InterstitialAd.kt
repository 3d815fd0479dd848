/*
 * Contract each interstitial ad implementation provides for load, show and destroy.
 */
package com.dc.angry.plugin_ad_mi

import android.app.Activity

interface InterstitialAd {

    fun load(timeoutSec: Int, callback: (Int, String) -> Unit)

    fun show(activity: Activity, callback: (MiAdResultShow) -> Unit)

    fun destroy()
}
