/*
 * Exchanges the credentials in a stored LoginInfo for a fresh LoginInfo. refreshToken derives an
 * st and a c_auth, packs them with the callback into a RefreshTokenRequestItem, and
 * refreshTokenInternal posts them through IRefreshTokenApi. A reply whose code is exactly "00000"
 * goes to handleResponse, which parses the new session with the old session key and builds the
 * result. Every other outcome goes to the inherited handleErrorResponse. The callback rides on the
 * request item, so the manager keeps no per-call state of its own.
 */
package com.valrevia.sdk.login.refreshtoken

import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login.IResCallback
import com.valrevia.sdk.login.request.BaseLoginRequest
import com.valrevia.sdk.login.request.LoginRequestItem
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.data.LoginResponse
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.util.PreferenceUtils
import com.valrevia.sdk.util.MainHandler
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class RefreshTokenManager : BaseLoginRequest() {

    //通过sdk内持有的原uid、skey和临时st换取新的skey
    fun refreshToken(loginInfo: LoginInfo, callback: IResCallback<LoginInfo>?) {
        val st = CredentialUtils.extractSessionToken(loginInfo.authToken)
        val cAuth = CredentialUtils.createCAuth(loginInfo.uid, loginInfo.sessionKey)
        // st is checked with isNotBlank but cAuth only with isNotEmpty, so a whitespace-only cAuth
        // still sends the request.
        if (st.isNotBlank() && cAuth.isNotEmpty()) {
            val requestItem = RefreshTokenRequestItem(
                lastSessionKey = loginInfo.sessionKey,
                loginType = loginInfo.loginType,
                s_t = st,
                c_auth = cAuth
            )
            // The asynchronous handlers reach the caller only through this field on the item.
            requestItem.callback = callback
            refreshTokenInternal(requestItem)
        } else {
            Logger.e(TAG, "refresh token st blank: ${st.isBlank()} , auth empty: ${cAuth.isEmpty()}")
            // This error is reported synchronously on the calling thread, unlike success, which is
            // posted to the main thread; with a null callback only the log records it.
            callback?.onError(4, 1, PreferenceUtils.getStringById(R.string.login_failed_tips_common_err))
        }
    }

    private fun refreshTokenInternal(requestItem: RefreshTokenRequestItem) {
        Logger.i(TAG, "refreshTokenInternal loginType: ${requestItem.loginType}")
        val params = buildParams(requestItem.c_auth, requestItem.s_t)
        // A fresh API proxy is built on every call; if Axis has no IHttpService, the safe-call
        // chain yields null and no request is sent.
        val refreshToken =
            Axis.getService(IHttpService::class.java)?.create(IRefreshTokenApi::class.java)?.refreshToken(params)
        // A network failure goes to the error path, which reports it to the callback.
        refreshToken?.enqueue(object : ICallback<RefreshTokenResponse> {
            override fun onFailure(request: IRequest<RefreshTokenResponse>, e: Throwable?) {
                Logger.e(TAG, "refreshTokenInternal onFailure.")
                handleErrorResponse(requestItem, e)
            }

            override fun onResponse(response: IResponse<RefreshTokenResponse>) {
                val result = response.result
                Logger.i(TAG, "refreshTokenInternal onResponse: $result")
                // A null result (no parsed body) also fails this check and reaches the error path
                // with a null response.
                if (result?.resultCode == "00000") {
                    handleResponse(requestItem, result)
                } else {
                    handleErrorResponse(requestItem, response = result)
                }
            }
        })
    }

    /**
     * The keys come from BaseLoginRequest, and loginAppId is read anew on each call.
     */
    private fun buildParams(cAuth: String, sT: String): Map<String, String> {
        val retMap = HashMap<String, String>()
        retMap[appIdKey] = ValreViaManager.loginAppId
        retMap[cAuthKey] = cAuth
        retMap[sessionTokenKey] = sT
        return retMap
    }

    /**
     * These casts assume the item and response come from refreshTokenInternal; other types would
     * throw ClassCastException.
     */
    override fun <T> handleResponse(requestItem: LoginRequestItem<T>, response: LoginResponse) {
        val refreshTokenRequestItem = requestItem as RefreshTokenRequestItem
        val refreshTokenResponse = response as RefreshTokenResponse

        // The session is decoded with the key being replaced, so lastSessionKey must be the key
        // that produced the current credentials; a failed parse gives null.
        val loginSession = CredentialUtils.parseLoginSession(refreshTokenResponse.session, refreshTokenRequestItem.lastSessionKey)
        val st = loginSession?.let { CredentialUtils.createAuthToken(refreshTokenResponse.st, it) }
        if (loginSession == null || st == null || st.isBlank()) {
            handleErrorResponse(requestItem, response = response)
            return
        }
        // lifecycle is treated as minutes: 30 becomes 30 × 60 × 1000 = 1,800,000 ms, and
        // lastLoginTime is the wall clock when the reply is handled.
        val loginInfo = LoginInfo(
            uid = loginSession.uuid,
            authToken = st,
            sessionKey = loginSession.sSessionKey,
            loginType = refreshTokenRequestItem.loginType,
            lastLoginTime = System.currentTimeMillis(),
            lifecycle = loginSession.lifecycle * 60 * 1000L
        )
        MainHandler.post {
            (requestItem as RefreshTokenRequestItem).callback?.onSuccess(loginInfo)
        }
    }
}
