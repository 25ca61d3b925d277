/*
 * Reports the result of a platform authorization: success carries AuthorizedInfo, while cancel and
 * error report only the ThirdPlatform involved.
 */
package com.valrevia.sdk.login.thirdplatform.base

import com.valrevia.sdk.login.thirdplatform.authinfo.AuthorizedInfo

interface IThirdPlatformAuthCallback {

    fun onSuccess(platform: ThirdPlatform, authorizedInfo: AuthorizedInfo)

    fun onCancel(platform: ThirdPlatform)

    fun onError(platform: ThirdPlatform, errorType: Int = 3,
                errorCode: Int = -99, errorMsg: String = "")
}
