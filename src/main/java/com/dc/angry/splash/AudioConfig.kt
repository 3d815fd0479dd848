/*
 * Fastjson-bound audio section of the splash config: a delay in seconds before playback, and the
 * clips to play.
 */
package com.dc.angry.splash

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

class AudioConfig @JSONCreator constructor(
    @JSONField(name = "delay_time") var delay_time: Int? = null,
    @JSONField(name = "audio_resources") var audio_resources: List<AudioElement>? = null
) {
}
