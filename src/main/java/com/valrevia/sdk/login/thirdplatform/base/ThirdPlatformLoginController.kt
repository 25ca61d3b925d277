/*
 * Runs a third-party login or bind from platform authorization through to a decoded session. login
 * and loginWithInfo route the activity's results to the handler and start authorize. On success, a
 * subclass builds a request item and calls loginWithThirdPlatform or bindThirdPlatform. Both
 * methods post signed parameters, send replies with code "00000" to handleResponse and send every
 * other outcome to handleErrorResponse. handleResponse decrypts the session with a key built from
 * the user id, using the same derivation as the request signature, and posts the resulting
 * LoginInfo to the item's callback.
 */
package com.valrevia.sdk.login.thirdplatform.base

import android.content.Intent
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.util.CipherUtils
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.util.MainHandler
import com.valrevia.sdk.login.request.BaseLoginRequest
import com.valrevia.sdk.login.request.LoginRequestItem
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.data.LoginResponse
import com.valrevia.sdk.login.thirdplatform.IThirdLoginCallback
import com.valrevia.sdk.login.thirdplatform.authinfo.AuthorizedInfo
import com.valrevia.sdk.login.thirdplatform.facebook.bind.BindFacebookRequestItem
import com.valrevia.sdk.login.thirdplatform.facebook.login.FacebookLoginRequestItem
import com.valrevia.sdk.login.thirdplatform.bind.BindGoogleRequestItem
import com.valrevia.sdk.login.thirdplatform.login.GoogleLoginRequestItem
import tv.athena.core.axis.Axis
import tv.athena.core.interceptor.ActivityResultCallback
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.util.encode.SHAUtils

abstract class ThirdPlatformLoginController : BaseLoginRequest() {

    protected abstract val platform: ThirdPlatform
    /**
     * Each subclass supplies this. It is read only when a method runs, so it must be ready before
     * login is called.
     */
    protected abstract val handler: ThirdPlatformHandler

    fun login(activity: AeFragmentActivity, callback: IThirdLoginCallback?) {
        Logger.i(TAG, "start ${platform.name} login.")
        // This must be registered before authorize so that results of activities started during
        // authorization reach the handler through this interceptor.
        activity.registerActivityResultInterceptor(activityResultInterceptor)
        handler.authorize(activity, object : IThirdPlatformAuthCallback {
            override fun onSuccess(platform: ThirdPlatform, authorizedInfo: AuthorizedInfo) {
                // The subclass decides which request to send. Cancel and error skip the server and
                // go straight to the caller's callback, which may be null.
                onAuthorized(authorizedInfo, callback)
            }

            override fun onCancel(platform: ThirdPlatform) {
                callback?.onCancel(platform)
            }

            override fun onError(platform: ThirdPlatform, errorType: Int, errorCode: Int, errorMsg: String) {
                callback?.onError(platform, errorType, errorCode, errorMsg)
            }
        })
    }

    /**
     * This follows the same flow as login, but it passes an existing LoginInfo into
     * onAuthorizedWithInfo and writes no start log.
     */
    fun loginWithInfo(activity: AeFragmentActivity, loginInfo: LoginInfo, callback: IThirdLoginCallback?) {
        activity.registerActivityResultInterceptor(activityResultInterceptor)
        handler.authorize(activity, object : IThirdPlatformAuthCallback {
            override fun onSuccess(platform: ThirdPlatform, authorizedInfo: AuthorizedInfo) {
                onAuthorizedWithInfo(authorizedInfo, loginInfo, callback)
            }

            override fun onCancel(platform: ThirdPlatform) {
                callback?.onCancel(platform)
            }

            override fun onError(platform: ThirdPlatform, errorType: Int, errorCode: Int, errorMsg: String) {
                callback?.onError(platform, errorType, errorCode, errorMsg)
            }
        })
    }

    fun logout() {
        Logger.i(TAG, "logout")
        handler.logout()
    }

    /**
     * The initializer runs at construction, but it reads handler only when a result arrives, so
     * subclass overrides are in place by then. It returns true when the handler consumed the
     * result.
     */
    private val activityResultInterceptor = object : ActivityResultCallback {

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            return handler.onActivityResult(requestCode, resultCode, data)
        }

        override fun onDestroy() {
            Logger.i(TAG, "auth activity onDestroy.")
        }
    }

    protected abstract fun onAuthorized(authorizedInfo: AuthorizedInfo, callback: IThirdLoginCallback?)
    protected abstract fun onAuthorizedWithInfo(authorizedInfo: AuthorizedInfo,
                                                loginInfo: LoginInfo, callback: IThirdLoginCallback?)

    protected fun loginWithThirdPlatform(requestItem: ThirdPlatformRequestItem) {
        Logger.i(TAG, "loginWithThirdPlatformInternal requestItem: $requestItem")
        val params = buildLoginParams(requestItem)
        // If the HTTP service or the API cannot be obtained, the chain is null and enqueue is
        // skipped. In that case neither result path nor any callback runs.
        val request = Axis.getService(IHttpService::class.java)
                ?.create(IThirdPlatformLoginApi::class.java)
                ?.loginWithThirdPlatform(params)
        request?.enqueue(object : ICallback<ThirdPlatformLoginResponse> {
            override fun onFailure(request: IRequest<ThirdPlatformLoginResponse>, throwable: Throwable?) {
                handleErrorResponse(requestItem, throwable)
            }

            override fun onResponse(response: IResponse<ThirdPlatformLoginResponse>) {
                val res = response.result
                Logger.i(TAG, "loginWithThirdPlatform res: $res")
                // Only a non-null body with code "00000" counts as success. A null body is passed
                // on to handleErrorResponse as null.
                if (res != null && res.resultCode == "00000") {
                    handleResponse(requestItem, res)
                } else {
                    handleErrorResponse(requestItem, response = res)
                }
            }
        })
    }

    /**
     * This uses the same pipeline as loginWithThirdPlatform but calls the bind request.
     * buildLoginParams adds guest fields only for the two bind item types.
     */
    protected fun bindThirdPlatform(requestItem: GuestRequestItem) {
        Logger.i(TAG, "requestBindThirdPlatform req: $requestItem")
        val params = buildLoginParams(requestItem)
        val request = Axis.getService(IHttpService::class.java)
                ?.create(IThirdPlatformLoginApi::class.java)
                ?.bindThirdPlatform(params)
        request?.enqueue(object : ICallback<ThirdPlatformLoginResponse> {
            override fun onFailure(request: IRequest<ThirdPlatformLoginResponse>, throwable: Throwable?) {
                handleErrorResponse(requestItem, throwable)
            }

            override fun onResponse(response: IResponse<ThirdPlatformLoginResponse>) {
                val res = response.result
                Logger.i(TAG, "requestBindThirdPlatform res: $res")
                if (res != null && res.resultCode == "00000") {
                    handleResponse(requestItem, res)
                } else {
                    handleErrorResponse(requestItem, response = res)
                }
            }
        })
    }

    /**
     * 解析返回的会话数据，并回调登录结果
     */
    override fun <T> handleResponse(requestItem: LoginRequestItem<T>, response: LoginResponse) {
        // Both casts throw ClassCastException for any other item or response type.
        val thirdPlatformRequestItem = requestItem as ThirdPlatformRequestItem
        val loginResponse = response as ThirdPlatformLoginResponse
        // The key is the SHA-256 of userId, which is the same value buildLoginParams uses as the
        // signing secret.
        val sessionSecretKey = SHAUtils.getSHA256(thirdPlatformRequestItem.userId)
        val session = CredentialUtils.parseLoginSession(loginResponse.session, sessionSecretKey)
        // A credential is built from st only when the session decodes. A null session or a blank
        // credential both lead to handleErrorResponse with the server response.
        val credential = if (session != null) {
            CredentialUtils.createAuthToken(loginResponse.st, session)
        } else {
            null
        }
        if (session == null || credential.isNullOrBlank()) {
            handleErrorResponse(requestItem, response = response)
        } else {
            // lifecycle is treated as minutes and converted to milliseconds; for example, 30
            // becomes 30 * 60 * 1000 = 1800000.
            val loginInfo = LoginInfo(session.uuid, credential, session.sSessionKey, loginResponse.resultType,
                    System.currentTimeMillis(), session.lifecycle * 60 * 1000L)
            // The success callback is posted through MainHandler instead of being called directly
            // in this method.
            MainHandler.post {
                thirdPlatformRequestItem.callback?.onSuccess(loginInfo)
            }
        }
    }

    /**
     * Builds the form map that both login and bind send.
     */
    private fun buildLoginParams(requestItem: ThirdPlatformRequestItem): MutableMap<String, String?> {
        val app = ValreViaManager.loginAppId
        val secret = SHAUtils.getSHA256(requestItem.userId)
        val timestamp = System.currentTimeMillis().toString()
        // The current time in milliseconds is encrypted with the user-id secret to produce the
        // sign. The timestamp itself is not added to the map.
        val sign = try {
            CipherUtils.encrypt(timestamp, secret)
        } catch (e: Exception) {
            // If encryption fails, the error is logged and the request still goes out with an
            // empty sign.
            Logger.e(TAG, "generate sign error: $e")
            ""
        }

        val params = mutableMapOf<String, String?>()
        // appIdKey carries the SDK's login app id, while openKeyKey carries the item's appId.
        params[appIdKey] = app
        params[openKeyKey] = requestItem.appId
        params[signKey] = sign
        params[openIdKey] = requestItem.userId
        // The branches are checked in order. The Facebook bind item extends GuestRequestItem, not
        // FacebookLoginRequestItem, so it does not match the first branch. Any other item type
        // gets only the four common keys and no openSourceKey.
        when (requestItem) {
            is FacebookLoginRequestItem -> {
                params[openSourceKey] = ThirdPlatform.FACEBOOK.code.toString()
                params[accessTokenKey] = requestItem.token
            }
            is GoogleLoginRequestItem -> {
                params[openSourceKey] = ThirdPlatform.GOOGLE.code.toString()
                params[idTokenKey] = requestItem.idToken
            }
            is BindFacebookRequestItem -> {
                params[openSourceKey] = ThirdPlatform.FACEBOOK.code.toString()
                params[accessTokenKey] = requestItem.token
                params[guestCAuthKey] = requestItem.guestCAuth
                params[guestSessionTokenKey] = requestItem.guestSessionToken
            }
            is BindGoogleRequestItem -> {
                params[openSourceKey] = ThirdPlatform.GOOGLE.code.toString()
                params[idTokenKey] = requestItem.idToken
                // The Google bind item exposes its guest values as guest_c_auth and guest_s_t,
                // which fill the same keys as the Facebook bind fields.
                params[guestCAuthKey] = requestItem.guest_c_auth
                params[guestSessionTokenKey] = requestItem.guest_s_t
            }
        }
        return params
    }

}
