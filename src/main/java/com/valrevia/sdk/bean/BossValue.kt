/*
 * Holds a string value paired with a version number, defaulting to -1 and empty.
 */
package com.valrevia.sdk.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class BossValue(
    val version: Int = -1,
    val value: String = ""
)
