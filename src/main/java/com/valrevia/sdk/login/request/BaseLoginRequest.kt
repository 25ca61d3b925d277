/*
 * Base class for login requests. It holds the request parameter key names and turns a failed call
 * into a callback error. Subclasses implement handleResponse and can use handleErrorResponse,
 * which logs the failure and then, inside MainHandler.post, reports either the thrown message or
 * the server result code mapped to an SDK code.
 */
package com.valrevia.sdk.login.request

import com.valrevia.sdk.util.MainHandler
import com.valrevia.sdk.login.data.LoginResponse
import com.valrevia.sdk.login2.Logger

abstract class BaseLoginRequest {

    /**
     * Uses the runtime subclass name, so each subclass logs under its own tag.
     */
    protected val TAG: String = this::class.java.simpleName

    protected val mobileKey = "mobile"
    protected val countryCodeKey = "country_code"
    protected val operTypeKey = "oper_type"
    protected val nonStrKey = "nonstr"
    protected val timestampKey = "timestamp"
    protected val signKey = "sign"
    protected val appIdKey = "app_id"
    protected val smsCodeKey = "sms_code"
    protected val cAuthKey = "c_auth"
    protected val sessionTokenKey = "s_t"
    protected val openSourceKey = "open_source"
    protected val openKeyKey = "open_key"
    protected val accessTokenKey = "access_token"
    protected val openIdKey = "open_id"
    protected val idTokenKey = "id_token"
    protected val guestCAuthKey = "guest_c_auth"
    protected val guestSessionTokenKey = "guest_s_t"

    /**
     * If response is null, onError gets the interface defaults errType 4 and errCode -99, with the
     * throwable's message or "unknown error". If the callback is null, nothing is reported.
     */
    protected fun <T> handleErrorResponse(requestItem: LoginRequestItem<T>, throwable: Throwable? = null, response: LoginResponse? = null) {
        Logger.e(TAG, "handleErrorResponse req: $requestItem , err: $throwable , res: $response")
        MainHandler.post {
            if (response == null) {
                requestItem.callback?.onError(errMsg = throwable?.message ?: "unknown error")
            } else {
                // errType stays at its default 4 here. For example, resultCode "20404" gives
                // errCode 22, along with the server's resultDesc.
                requestItem.callback?.onError(
                    errCode = response.resultCode.parseErrorCode(),
                    errMsg = response.resultDesc)
            }
        }
    }

    protected abstract fun <T> handleResponse(requestItem: LoginRequestItem<T>, response: LoginResponse)

    /**
     * Maps a server error code to the SDK error code, -99 when unknown.
     */
    private fun String?.parseErrorCode(): Int {
        // Some codes share a result: "20402" and "20416" both map to 20. A null or unlisted code
        // falls through to -99.
        return when (this) {
            "20001" -> -1
            "20002" -> -4
            "20003" -> 23
            "20004" -> 7
            "20008" -> -5
            "20010" -> -3
            "20101" -> 12
            "20103" -> -7
            "20408" -> -14
            "20451" -> -2
            "20453" -> -3
            "20401" -> -6
            "20402" -> 20
            "20403" -> 31
            "20404" -> 22
            "20405" -> 33
            "20406" -> 21
            "20415" -> -8
            "20416" -> 20
            "20417" -> -15
            "20418" -> -15
            "20419" -> -18
            else -> -99
        }
    }

}
