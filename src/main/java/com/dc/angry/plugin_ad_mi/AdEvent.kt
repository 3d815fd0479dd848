/*
 * Events an ad reports while showing.
 */
package com.dc.angry.plugin_ad_mi

enum class AdEvent {
    AD_OPEN_SUCCESS,
    AD_OPEN_FAIL,
    AD_CANCEL_WATCH,
    AD_REWARD_EARN,
    AD_CLOSE_WITH_REWARD,
    AD_CLOSE_WITHOUT_REWARD,
    AD_PARAM_ERROR,
    AD_BUSY,
    AD_INVALID,
}
