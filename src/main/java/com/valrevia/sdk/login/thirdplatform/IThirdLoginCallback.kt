/*
 * Receives the final outcome of a third-party login or binding: success with its login type,
 * cancellation, or an error with codes.
 */
package com.valrevia.sdk.login.thirdplatform

import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform

interface IThirdLoginCallback {
    fun onSuccess(platform: ThirdPlatform, loginType: Int, loginInfo: LoginInfo)

    fun onCancel(platform: ThirdPlatform)

    fun onError(platform: ThirdPlatform, errorCode: Int, subCode: Int, errMsg: String?)
}
