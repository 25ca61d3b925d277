/*
 * Carries the decrypted session fields that a login response yields.
 */
package com.valrevia.sdk.login.data

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class LoginSession(
    val uuid: Long,
    val sSessionKey: String,
    val lifecycle: Long, //Session有效期，单位分钟
)
