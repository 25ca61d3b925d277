/*
 * Wraps a single Long authStatus value, which has no default.
 */
package com.valrevia.sdk.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class VerifyResult(
    val authStatus: Long
)
