/*
 * Mutable result holder defaulting to code 1, empty msg and data.
 */
package com.valrevia.sdk.web

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ResultData(var code: Int = 1, var msg: String = "", var data: Any = "")
