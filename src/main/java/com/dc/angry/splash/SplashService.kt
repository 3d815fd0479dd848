/*
 * Loads the splash and audio lists from config, then shows the splash once, on the first activity
 * creation after the application is created. onApplicationCreate sets a flag that the next
 * onCreate consumes, so later onCreate events do nothing until the application is created again.
 * Until that SplashImpl exists, setSplashEndCallback has no effect and isShowing returns false.
 */
package com.dc.angry.splash

import android.os.Handler
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.ISplashService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.action.Action0

@ServiceProvider(ISplashService::class)
class SplashService : IServiceLifecycle<SplashService.Config>, ISplashService {
    /**
     * Must be set before onServiceStart, which subscribes to its lifecycle; reading it earlier
     * throws.
     */
    lateinit var mAndroidService: IAndroidService
    private var mSplashImpl: SplashImpl? = null
    private var mConfig: Config? = null
    private var mSplashList: List<SplashElement>? = null
    private var mAudioList: List<AudioElement>? = null
    private var mHasShowSplash = false

    override fun onServiceLoad(config: Config?) {
        mConfig = config
        mSplashList = config?.splashList
        mAudioList = config?.audio?.audio_resources
        AKLogger.debug("SplashService onServiceLoad mSplashList = ${JSON.toJSONString(mSplashList)}")
    }

    override fun onServiceStart() {
        mAndroidService.lifeCycle.onApplicationCreate.subscribe {
            mHasShowSplash = true
        }
        mAndroidService.lifeCycle.onCreate.subscribe {
            if (mHasShowSplash) {
                val activity = mAndroidService.activity
                mSplashImpl = SplashImpl(activity)

                // Audio starts after delay_time seconds, so 3 becomes 3000 ms. With no audio
                // config or no delay, it is posted with 0 ms and still runs only after this
                // callback returns.
                Handler().postDelayed(Runnable {
                    mSplashImpl?.playAudioList(mAudioList)
                }, mConfig?.audio?.delay_time?.times(1000L) ?: 0L)

                mSplashImpl?.showSplash(mSplashList)
                mHasShowSplash = false
            }
        }
    }

    override fun onServiceUnload() {

    }

    override fun setSplashEndCallback(gameAction: Action0) {
        mSplashImpl?.setGameStartCallback(gameAction)
    }

    override fun isShowing(): Boolean {
        return mSplashImpl?.isShowing() ?: false
    }

    class Config @JSONCreator constructor(
        @JSONField(name = "splash") val splashList: List<SplashElement>,
        @JSONField(name = "audio") val audio: AudioConfig? = null
    )
}
