/*
 * Fastjson-bound entry that names one audio resource for the splash to play.
 */
package com.dc.angry.splash

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

class AudioElement @JSONCreator constructor(
    @JSONField(name = "resource_name")
    var resource_name: String? = null
) {
}
