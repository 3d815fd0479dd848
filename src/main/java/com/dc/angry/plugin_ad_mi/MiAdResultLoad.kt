/*
 * Codes and messages for load results; SUCCESS is -1 with a null message.
 */
package com.dc.angry.plugin_ad_mi

enum class MiAdResultLoad(val code:Int, val msg:String?) {

    SUCCESS ( -1 , null),

    TIMEOUT ( 100 , "TIMEOUT"),

    REF_PARAM_ERROR ( 106 , "REF_PARAM_ERROR"),

    TIMEOUT_PARAM_ERROR ( 107 , "TIMEOUT_PARAM_ERROR")
}
