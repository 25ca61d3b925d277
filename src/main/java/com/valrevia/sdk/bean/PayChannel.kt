/*
 * Immutable triple of pay channel, pay method and sub-channel strings.
 */
package com.valrevia.sdk.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class PayChannel(
    val payChannel: String,
    val payMethod: String,
    val subChannel: String
)
