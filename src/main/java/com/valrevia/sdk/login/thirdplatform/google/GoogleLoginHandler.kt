/*
 * Turns a Google authorization into an SDK request. onAuthorized sends a login request built from
 * the authorized ID token and ids. onAuthorizedWithInfo first derives two credentials from an
 * existing LoginInfo and sends a bind request instead. Both wrap the caller's callback so that a
 * success reports this platform with TYPE_LOGIN or TYPE_BINDING and errors pass their codes
 * through unchanged. The request then goes to loginWithThirdPlatform, while the Google sign-in
 * work itself is delegated to a GoogleSignInHandler created only when handler is first read.
 */
package com.valrevia.sdk.login.thirdplatform.google

import com.valrevia.sdk.Constants
import com.valrevia.sdk.login.IResCallback
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.thirdplatform.IThirdLoginCallback
import com.valrevia.sdk.login.thirdplatform.authinfo.AuthorizedInfo
import com.valrevia.sdk.login.thirdplatform.authinfo.GoogleAuthorizedInfo
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatformLoginController
import com.valrevia.sdk.login.thirdplatform.bind.BindGoogleRequestItem
import com.valrevia.sdk.login.thirdplatform.login.GoogleLoginRequestItem
import com.valrevia.sdk.util.CredentialUtils

class GoogleLoginHandler : ThirdPlatformLoginController() {

    override val platform: ThirdPlatform
        get() = ThirdPlatform.GOOGLE

    /**
     * Built on the first read of handler and reused afterwards, so one sign-in handler, with its
     * in-progress and signed-in state, serves every authorization through this controller.
     */
    private val handlerLazy = lazy {
        GoogleSignInHandler()
    }

    override val handler: GoogleSignInHandler
        get() = handlerLazy.value

    override fun onAuthorized(authorizedInfo: AuthorizedInfo, callback: IThirdLoginCallback?) {
        // Smart-casts for the field reads below; any other AuthorizedInfo subtype throws
        // ClassCastException here.
        authorizedInfo as GoogleAuthorizedInfo
        val request = GoogleLoginRequestItem(
            authorizedInfo.idToken,
            authorizedInfo.appId,
            authorizedInfo.userId
        )
        // The callback is attached before the request is dispatched; with a null caller callback
        // the outcome is not reported anywhere.
        request.setCallback(object : IResCallback<LoginInfo> {

            override fun onSuccess(res: LoginInfo) {
                callback?.onSuccess(platform, Constants.Account.TYPE_LOGIN, res)
            }

            override fun onError(errCode: Int, subErrCode: Int, errMsg: String) {
                callback?.onError(platform, errCode, subErrCode, errMsg)
            }
        })
        loginWithThirdPlatform(request)
    }

    override fun onAuthorizedWithInfo(
        authorizedInfo: AuthorizedInfo,
        loginInfo: LoginInfo,
        callback: IThirdLoginCallback?
    ) {
        authorizedInfo as GoogleAuthorizedInfo
        val encryptedToken = CredentialUtils.extractSessionToken(loginInfo.authToken)
        // Each derived credential is checked before the bind request is built; a blank value ends
        // the call with error 3/1 and no request is sent.
        if (encryptedToken.isBlank()) {
            callback?.onError(
                ThirdPlatform.GOOGLE,
                3,
                1,
                "no guest login credit."
            )
            return
        }
        val encryptedUid =
            CredentialUtils.createCAuth(loginInfo.uid, loginInfo.sessionKey)
        if (encryptedUid.isBlank()) {
            callback?.onError(
                ThirdPlatform.GOOGLE,
                3,
                1,
                "no guest login credit."
            )
            return
        }
        val request = BindGoogleRequestItem(
            authorizedInfo.idToken,
            encryptedToken,
            encryptedUid,
            authorizedInfo.appId,
            authorizedInfo.userId
        )
        request.setCallback(object : IResCallback<LoginInfo> {

            override fun onSuccess(res: LoginInfo) {
                callback?.onSuccess(
                    ThirdPlatform.GOOGLE,
                    Constants.Account.TYPE_BINDING,
                    res
                )
            }

            override fun onError(errCode: Int, subErrCode: Int, errMsg: String) {
                callback?.onError(ThirdPlatform.GOOGLE, errCode, subErrCode, errMsg)
            }
        })
        loginWithThirdPlatform(request)
    }

}
