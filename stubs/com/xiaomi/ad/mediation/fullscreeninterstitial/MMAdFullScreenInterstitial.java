/*
 * Stand-in for the Xiaomi ad SDK: loads full-screen interstitials for one ad unit.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Application;

import com.xiaomi.ad.mediation.AdLoader;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {
    private final Application application;

    /**
     * The ad unit id is dropped in this stub, unlike the SDK, which loads ads for that unit.
     */
    public MMAdFullScreenInterstitial(Application application, String adUnitId) {
        this.application = application;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        AdLoader.load(application, new AdLoader.Answer() {
            @Override
            public void loaded() {
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
            }

            @Override
            public void failed(MMAdError error) {
                listener.onFullScreenInterstitialAdLoadError(error);
            }
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
