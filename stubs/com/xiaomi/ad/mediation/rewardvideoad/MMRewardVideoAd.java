/*
 * Stand-in for the Xiaomi ad SDK: a loaded reward video. Watching it to the end earns the reward
 * before it closes; closing it early earns nothing.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.AdScreen;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    private RewardVideoAdInteractionListener listener;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        RewardVideoAdInteractionListener l = listener;
        AdScreen.show(activity, "Reward video", "Watch to the end", () -> {
            l.onAdVideoComplete(this);
            l.onAdReward(this, new MMAdReward());
            l.onAdClosed(this);
        }, "Close", () -> l.onAdClosed(this));
        l.onAdShown(this);
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
