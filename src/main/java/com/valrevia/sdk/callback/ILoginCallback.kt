/*
 * Defines the callback contract for login results: success with user info, failure with codes,
 * cancellation, a required re-login, and logout.
 */
package com.valrevia.sdk.callback

import com.valrevia.sdk.bean.GUserInfo

interface ILoginCallback {
    fun onLoginSuccess(type: Int, userInfo: GUserInfo)
    fun onLoginFailed(type: Int, channel: String, requestId: String, codeType: Int, resCode: Int, resDesc: String?)
    fun onLoginCanceled(channel: String, type: Int)
    fun onNeedReLogin()
    fun onLogOut(userInfo: GUserInfo)
}
