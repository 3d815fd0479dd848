/*
 * Stand-in for the Xiaomi ad SDK: loads reward videos for one ad unit.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Application;

import com.xiaomi.ad.mediation.AdLoader;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private final Application application;

    /**
     * The ad unit id is dropped in this stub, unlike the SDK, which loads ads for that unit.
     */
    public MMAdRewardVideo(Application application, String adUnitId) {
        this.application = application;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        AdLoader.load(application, new AdLoader.Answer() {
            @Override
            public void loaded() {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
            }

            @Override
            public void failed(MMAdError error) {
                listener.onRewardVideoAdLoadError(error);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
