/*
 * Turns a completed Facebook authorization into a server request, either a plain login or a bind
 * of the Facebook account to the current guest session. FacebookLoginImpl performs the
 * Facebook-side authorization and is exposed as the handler. onAuthorized and onAuthorizedWithInfo
 * each take the resulting authorization and build a request item. That item's callback translates
 * the server response into IThirdLoginCallback calls tagged with this platform.
 */
package com.valrevia.sdk.login.thirdplatform.facebook

import com.valrevia.sdk.Constants
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.login.IResCallback
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.thirdplatform.IThirdLoginCallback
import com.valrevia.sdk.login.thirdplatform.authinfo.AuthorizedInfo
import com.valrevia.sdk.login.thirdplatform.authinfo.FacebookAuthorizedInfo
import com.valrevia.sdk.login.thirdplatform.facebook.bind.BindFacebookRequestItem
import com.valrevia.sdk.login.thirdplatform.facebook.login.FacebookLoginRequestItem
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatformLoginController

class FacebookLogin : ThirdPlatformLoginController() {

    /**
     * Built on first access through init or handler, and every later access returns the same
     * instance, so its login state is shared between them.
     */
    private val impl: FacebookLoginImpl by lazy {
        FacebookLoginImpl()
    }

    override val platform = ThirdPlatform.FACEBOOK

    override val handler: FacebookLoginImpl
        get() = impl

    /**
     * Should run before authorization to create the callback manager; authorize runs initSdk again
     * itself if the manager is still missing.
     */
    fun init() {
        impl.initSdk()
    }

    override fun onAuthorized(authorizedInfo: AuthorizedInfo, callback: IThirdLoginCallback?) {
        // Precondition: the info must be a FacebookAuthorizedInfo, otherwise this cast throws
        // ClassCastException.
        val fbAuthorizedInfo = authorizedInfo as FacebookAuthorizedInfo
        val item = FacebookLoginRequestItem(fbAuthorizedInfo.token, authorizedInfo.appId, authorizedInfo.userId)
        // A server success is reported as TYPE_LOGIN, and errors pass through with their codes and
        // message unchanged.
        item.callback = (object : IResCallback<LoginInfo> {
            override fun onSuccess(res: LoginInfo) {
                callback?.onSuccess(platform, Constants.Account.TYPE_LOGIN, res)
            }

            override fun onError(errorCode: Int, subCode: Int, errMsg: String) {
                callback?.onError(platform, errorCode, subCode, errMsg)
            }
        })
        loginWithThirdPlatform(item)
    }

    override fun onAuthorizedWithInfo(authorizedInfo: AuthorizedInfo, loginInfo: LoginInfo, callback: IThirdLoginCallback?) {
        val fbAuthorizedInfo = authorizedInfo as FacebookAuthorizedInfo
        // Binding needs both the guest session token and a credential built from uid and
        // sessionKey. A blank value for either stops before any request is sent and reports error
        // 3 with sub-code 1.
        val encodeGuestCredit = CredentialUtils.extractSessionToken(loginInfo.authToken)
        if (encodeGuestCredit.isBlank()) {
            callback?.onError(ThirdPlatform.FACEBOOK, 3, 1, "no guest login credit.")
            return
        }

        val encodeQuickLoginCredit = CredentialUtils.createCAuth(loginInfo.uid, loginInfo.sessionKey)
        if (encodeQuickLoginCredit.isBlank()) {
            callback?.onError(ThirdPlatform.FACEBOOK, 3, 1, "no guest login credit.")
            return
        }

        val item = BindFacebookRequestItem(
            fbAuthorizedInfo.token,
            encodeGuestCredit,
            encodeQuickLoginCredit,
            authorizedInfo.appId,
            authorizedInfo.userId
        )
        // The wrapper reports success as TYPE_BINDING instead of TYPE_LOGIN.
        item.callback = LoginCallbackWrapper(callback)
        bindThirdPlatform(item)
    }
}
