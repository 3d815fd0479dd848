/*
 * Stand-in for the Xiaomi ad SDK: the reward a watched video earns.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
