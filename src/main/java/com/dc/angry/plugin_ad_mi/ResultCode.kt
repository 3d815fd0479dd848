/*
 * Result codes for load callbacks; SUCCESS uses -1 and carries no message.
 */
package com.dc.angry.plugin_ad_mi

/**
 * 广告加载结果编码
 * @property code Int  编码
 * @property msg String?  描述
 */
enum class ResultCode(val code: Int, val msg: String?) {
    SUCCESS(-1, null),
    TIMEOUT(100, "TIMEOUT"),
    REF_PARAM_ERROR(106, "REF_PARAM_ERROR"),
    TIMEOUT_PARAM_ERROR(107, "TIMEOUT_PARAM_ERROR")
}
