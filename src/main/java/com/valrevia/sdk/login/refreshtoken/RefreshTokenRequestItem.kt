/*
 * Holds one refresh attempt's previous session key, login type, c_auth and s_t, defaulting to
 * empty or 0; toString masks the three credential fields, so only loginType is printed.
 */
package com.valrevia.sdk.login.refreshtoken

import com.valrevia.sdk.login.request.LoginRequestItem
import com.valrevia.sdk.login.data.LoginInfo

internal data class RefreshTokenRequestItem(
    val lastSessionKey: String = "",
    val loginType: Int = 0,
    val c_auth: String = "",
    val s_t: String = "",
) : LoginRequestItem<LoginInfo>() {
    override fun toString(): String {
        return "RefreshTokenRequestItem(lastSessionKey=***, loginType=$loginType, c_auth=***, s_t=***)"
    }
}
