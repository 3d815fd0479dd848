/*
 * Fastjson-bound description of one splash screen, giving its type, its resource and its timings.
 * The timings default to zero when the JSON omits them.
 */
package com.dc.angry.splash

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

class SplashElement @JSONCreator constructor(
    @JSONField(name = "splash_type")
    var splash_type: String? = null,
    @JSONField(name = "duration")
    var duration: Float = 0f,
    @JSONField(name = "fadein_time")
    var fadein_time: Float = 0f,
    @JSONField(name = "fadeout_time")
    var fadeout_time: Float = 0f,
    @JSONField(name = "resource_name")
    var resource_name: String? = null
) {
}
