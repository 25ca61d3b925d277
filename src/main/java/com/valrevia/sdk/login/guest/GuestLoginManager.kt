/*
 * Performs a guest login: login wraps the caller's callback in a GuestLoginRequest and posts
 * signed parameters through IGuestLoginApi. The reply is routed to handleResponse or to the
 * inherited handleErrorResponse. The signature and the session decryption both use a SHA-256 hash
 * of ValreViaManager.hdid as their key. A session that parses becomes a LoginInfo, which is
 * delivered through MainHandler.
 */
package com.valrevia.sdk.login.guest

import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login.IResCallback
import com.valrevia.sdk.login.request.BaseLoginRequest
import com.valrevia.sdk.login.request.LoginRequestItem
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.data.LoginResponse
import com.valrevia.sdk.util.CipherUtils
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.util.MainHandler
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.util.encode.SHAUtils

class GuestLoginManager : BaseLoginRequest() {

    fun login(callback: IResCallback<LoginInfo>?) {
        val request = GuestLoginRequest()
        request.callback = callback
        requestGuestLogin(request)
    }

    private fun requestGuestLogin(loginRequest: GuestLoginRequest) {
        Logger.i(TAG, "loginWithGuestInternal")
        val params: Map<String, String> = buildLoginParams()
        // If the HTTP service, the API proxy or the request is null, the method returns without
        // logging and without calling the callback.
        val httpService: IHttpService = Axis.getService(IHttpService::class.java) ?: return
        val loginService = httpService.create(IGuestLoginApi::class.java) ?: return
        val iRequest: IRequest<GuestLoginResponse> = loginService.loginWithGuest(params) ?: return
        iRequest.enqueue(object : ICallback<GuestLoginResponse> {
            override fun onFailure(request: IRequest<GuestLoginResponse>, e: Throwable?) {
                Logger.e(TAG, "loginWithGuestInternal failed: " + e?.message)
                handleErrorResponse(loginRequest, e)
            }

            override fun onResponse(response: IResponse<GuestLoginResponse>) {
                val loginResponse: GuestLoginResponse? = response.result
                Logger.i(TAG, "loginWithGuestInternal onResponse: $loginResponse")
                // Only a non-null body with that exact result code reaches handleResponse. A null
                // body or any other code goes to the error path with the body attached.
                if (loginResponse != null && loginResponse.resultCode == "00000") {
                    handleResponse(loginRequest, loginResponse)
                } else {
                    handleErrorResponse(loginRequest, null, loginResponse)
                }
            }
        })
    }

    private fun buildLoginParams(): Map<String, String> {
        val timestampStr = System.currentTimeMillis().toString()
        val secretKey = SHAUtils.getSHA256(ValreViaManager.hdid)

        val sign: String = try {
            CipherUtils.encrypt(timestampStr, secretKey)
        } catch (e: Exception) {
            Logger.e(TAG, "encrypt error: $e")
            ""
        }

        val params: MutableMap<String, String> = HashMap()
        params[appIdKey] = ValreViaManager.loginAppId
        params[signKey] = sign
        params[timestampKey] = timestampStr
        return params
    }

    override fun <T> handleResponse(requestItem: LoginRequestItem<T>, response: LoginResponse) {
        // These casts assume this manager handles only its own request and response types; any
        // other type throws ClassCastException.
        val req = requestItem as GuestLoginRequest
        val resp = response as GuestLoginResponse
        // 解密session
        val sharedKey = SHAUtils.getSHA256(ValreViaManager.hdid)
        val session = CredentialUtils.parseLoginSession(resp.session, sharedKey)
        val authToken = session?.let { CredentialUtils.createAuthToken(resp.st, it) }
        // A session that fails to parse, or a null or blank token, is reported as an error with
        // the response attached.
        if (session == null || authToken.isNullOrBlank()) {
            handleErrorResponse(requestItem, null, response)
            return
        }

        // lifecycle turns session minutes into milliseconds, e.g. 30 minutes gives 60 * 1000 * 30
        // = 1,800,000.
        val loginInfo = LoginInfo(
            uid = session.uuid,
            authToken = authToken,
            sessionKey = session.sSessionKey,
            loginType = 1,
            lastLoginTime = System.currentTimeMillis(),
            lifecycle = 60L * 1000L * session.lifecycle
        )

        // Success goes through MainHandler; if the callback is null, nothing is delivered.
        MainHandler.post { req.callback?.onSuccess(loginInfo) }
    }

}
