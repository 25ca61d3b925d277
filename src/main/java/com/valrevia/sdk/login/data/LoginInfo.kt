/*
 * Holds a completed login's credentials and timing. toString hides authToken and sessionKey, so
 * logging an instance does not print them.
 */
package com.valrevia.sdk.login.data

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class LoginInfo(
    val uid: Long = -1,
    val authToken: String = "",
    val sessionKey: String = "",
    val loginType: Int = 0,
    val lastLoginTime: Long = 0,
    val lifecycle: Long = 0,
) {
    override fun toString(): String {
        return "LoginInfo(uid=$uid, authToken=***, sessionKey=***, loginType=$loginType, lastLoginTime=$lastLoginTime, lifecycle=$lifecycle)"
    }
}
