/*
 * Adapts a server response for a Facebook binding into IThirdLoginCallback calls, tagging success
 * as TYPE_BINDING and passing error codes and message through unchanged. A null callback drops
 * both outcomes.
 */
package com.valrevia.sdk.login.thirdplatform.facebook

import com.valrevia.sdk.Constants
import com.valrevia.sdk.login.IResCallback
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.thirdplatform.IThirdLoginCallback
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform

internal class LoginCallbackWrapper(private val callback: IThirdLoginCallback?) : IResCallback<LoginInfo> {
    override fun onSuccess(res: LoginInfo) {
        callback?.onSuccess(ThirdPlatform.FACEBOOK, Constants.Account.TYPE_BINDING, res)
    }

    override fun onError(errorCode: Int, subCode: Int, errMsg: String) {
        callback?.onError(ThirdPlatform.FACEBOOK, errorCode, subCode, errMsg)
    }
}
