/*
 * Counts down the load timeout and, unless cancelled first, reports TIMEOUT (100) through the load
 * callback; its ticks do nothing.
 */
package com.dc.angry.plugin_ad_mi

import android.os.CountDownTimer

/**
 * 廣告加載超时對象
 * @property callback Function2<Int, String?, Unit>
 */
class LoadTimer(private val callback: (Int, String?) -> Unit, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval){
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        callback(ResultCode.TIMEOUT.code, ResultCode.TIMEOUT.msg)
    }
}
