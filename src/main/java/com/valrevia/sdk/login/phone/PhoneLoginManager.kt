/*
 * Runs the phone-number flows: requesting an SMS code, logging in with that code, and binding a
 * phone to a guest account. Each public method trims its inputs and wraps them with the caller's
 * callback in a request item. It then hands the item to a private method that builds a signed
 * parameter map and enqueues a call on IPhoneLoginApi. Replies whose resultCode is "00000" go to
 * handleResponse, while every other reply and every transport failure goes to handleErrorResponse.
 * For login and bind, handleLoginResult decrypts the returned session with a SHA-256 of the SMS
 * code and builds the LoginInfo the callback receives.
 */
package com.valrevia.sdk.login.phone

import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.util.CipherUtils
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.util.PreferenceUtils
import com.valrevia.sdk.util.MainHandler
import com.valrevia.sdk.login.IResCallback
import com.valrevia.sdk.login.request.BaseLoginRequest
import com.valrevia.sdk.login.request.LoginRequestItem
import com.valrevia.sdk.login.data.EncryptedLoginData
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.data.LoginResponse
import com.valrevia.sdk.login.phone.bind.BindPhoneRequestItem
import com.valrevia.sdk.login.phone.login.PhoneLoginRequestItem
import com.valrevia.sdk.login.phone.login.PhoneLoginResponse
import com.valrevia.sdk.login.phone.login.SendCodeResponse
import com.valrevia.sdk.login.phone.login.SmsCodeRequestItem
import com.valrevia.sdk.login2.Logger
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.util.encode.SHAUtils

class PhoneLoginManager : BaseLoginRequest() {
    fun sendSmsCode(phoneNumber: String,
                    countryCode: String,
                    callback: IResCallback<Boolean>? = null) {
        // Drops the first two characters of both the phone number and the country code, so
        // "ab5551234" is sent as "5551234". A string shorter than two characters throws here, and
        // this method does not catch it.
        val p = phoneNumber.substring(2, phoneNumber.length)
        val cc = countryCode.substring(2, countryCode.length)
        val requestItem = SmsCodeRequestItem(p, cc)
        requestItem.callback = callback
        sendSmsCodeInternal(requestItem)
    }

    fun loginWithSmsCode(phoneNumber: String,
                         countryCode: String,
                         smsCode: String,
                         callback: IResCallback<LoginInfo>?) {
        // Any exception while trimming or dispatching is reported synchronously as onError(3, -99,
        // localized common-failure text). Errors in the asynchronous reply take the
        // handleErrorResponse path instead.
        try {
            val p = phoneNumber.substring(2, phoneNumber.length)
            val cc = countryCode.substring(2, countryCode.length)
            val requestItem = PhoneLoginRequestItem(p, cc, smsCode)
            requestItem.callback = callback
            loginWithSmsCodeInternal(requestItem)
        } catch (e: Exception) {
            Logger.e(TAG, "loginWithSmsCode error: $e")
            callback?.onError(
                3, -99,
                PreferenceUtils.getStringById(R.string.login_failed_tips_common_err)
            )
        }
    }

    fun bindPhone(
        phoneNumber: String,
        countryCode: String,
        smsCode: String,
        guest: LoginInfo,
        callback: IResCallback<LoginInfo>?
    ) {
        // Binding needs the guest's session token and a c-auth built from its uid and session key.
        // If either comes back blank, the callback gets onError(3, 1) and no request is sent.
        val guestSt = CredentialUtils.extractSessionToken(guest.authToken)
        if (guestSt.isBlank()) {
            callback?.onError(3, 1, "no guest login credit.")
            return
        }

        val guestCAuth = CredentialUtils.createCAuth(guest.uid, guest.sessionKey)
        if (guestCAuth.isBlank()) {
            callback?.onError(3, 1, "no guest login credit.")
            return
        }

        // Applies the same two-character trim as sendSmsCode, and it is not caught here either.
        val p = phoneNumber.substring(2, phoneNumber.length)
        val cc = countryCode.substring(2, countryCode.length)
        val requestItem = BindPhoneRequestItem(p, cc, smsCode, guestSt, guestCAuth)
        requestItem.callback = callback
        bindPhoneInternal(requestItem)
    }

    private fun sendSmsCodeInternal(requestItem: SmsCodeRequestItem) {
        Logger.i(TAG, "requestSmsCodeInternal params: $requestItem")
        val paramMap = buildSendCodeParams(requestItem.phoneNumber, requestItem.countryCode)
        // The request is null if the http service or the API proxy can't be obtained. In that case
        // nothing is enqueued and the callback is not invoked.
        val request =
            Axis.getService(IHttpService::class.java)?.create(IPhoneLoginApi::class.java)
                ?.getSmsCode(paramMap)

        request?.enqueue(object : ICallback<SendCodeResponse> {
            override fun onFailure(request: IRequest<SendCodeResponse>, t: Throwable?) {
                handleErrorResponse(requestItem, t)
            }

            override fun onResponse(response: IResponse<SendCodeResponse>) {
                val result = response.result
                Logger.i(TAG, "requestSmsCodeInternal success: $result")
                // Only resultCode "00000" counts as success. A null body or any other code is
                // passed to handleErrorResponse together with the parsed result.
                if (result != null && result.resultCode == "00000") {
                    handleResponse(requestItem, result)
                } else {
                    handleErrorResponse(requestItem, response = result)
                }
            }
        })
    }

    private fun loginWithSmsCodeInternal(requestItem: PhoneLoginRequestItem) {
        Logger.i(TAG, "requestLoginWithSmsCodeInternal req: $requestItem")
        val paramMap = buildLoginParams(
            requestItem.phoneNumber,
            requestItem.countryCode,
            requestItem.smsCode
        )
        val request =
            Axis.getService(IHttpService::class.java)?.create(IPhoneLoginApi::class.java)
                ?.loginWithSmsCode(paramMap)

        request?.enqueue(object : ICallback<PhoneLoginResponse> {
            override fun onFailure(request: IRequest<PhoneLoginResponse>, t: Throwable?) {
                handleErrorResponse(requestItem, t)
            }

            override fun onResponse(response: IResponse<PhoneLoginResponse>) {
                val result = response.result
                Logger.i(TAG, "requestLoginWithSmsCodeInternal success: $result")
                if (result != null && result.resultCode == "00000") {
                    handleResponse(requestItem, result)
                } else {
                    handleErrorResponse(requestItem, response = result)
                }
            }
        })
    }

    private fun bindPhoneInternal(requestItem: BindPhoneRequestItem) {
        val paramMap = buildBindParams(requestItem)
        val request =
            Axis.getService(IHttpService::class.java)?.create(IPhoneLoginApi::class.java)
                ?.bindPhone(paramMap)

        request?.enqueue(object : ICallback<PhoneLoginResponse> {
            override fun onFailure(request: IRequest<PhoneLoginResponse>, t: Throwable?) {
                handleErrorResponse(requestItem, t)
            }

            override fun onResponse(response: IResponse<PhoneLoginResponse>) {
                val result = response.result
                Logger.i(TAG, "requestBindPhoneInternal onResponse: $result")
                if (result != null && result.resultCode == "00000") {
                    handleResponse(requestItem, result)
                } else {
                    handleErrorResponse(requestItem, response = result)
                }
            }
        })
    }

    private fun buildSendCodeParams(
        phoneNumber: String,
        countryCode: String
    ): Map<String, String> {
        val appId = ValreViaManager.loginAppId

        val timestamp = System.currentTimeMillis().toString()

        // The nonce is the timestamp with a fixed suffix appended, so it changes every millisecond
        // along with the timestamp.
        val nonStrSource = "${timestamp}2333"
        // the sign is the SHA-256 of the request parameters joined as a query string
        val signSource = StringBuilder()
            .append("$nonStrKey=${nonStrSource}&")
            .append("$timestampKey=${timestamp}&")
            .append("$mobileKey=$phoneNumber&")
            .append("$operTypeKey=0&")
            .append("$countryCodeKey=$countryCode")
        // The sign covers nonStr, timestamp, mobile, operType and countryCode in that fixed order,
        // with the same values placed in the map below. appId is sent but is not part of the
        // signed string.
        val sign = SHAUtils.getSHA256(signSource.toString())

        val params = hashMapOf<String, String>()
        params[appIdKey] = appId
        params[operTypeKey] = "0"
        params[mobileKey] = phoneNumber
        params[countryCodeKey] = countryCode
        params[nonStrKey] = nonStrSource
        params[timestampKey] = timestamp
        params[signKey] = sign
        return params
    }

    private fun buildLoginParams(
        phoneNumber: String,
        countryCode: String,
        smsCode: String
    ): Map<String, String> {
        val appId = ValreViaManager.loginAppId

        val timestamp = System.currentTimeMillis().toString()
        // The SMS code is hashed with SHA-256 and passed with the timestamp to
        // CipherUtils.encrypt. If encryption throws, the error is logged and the request goes out
        // with an empty sign rather than being aborted.
        val signSource = SHAUtils.getSHA256(smsCode)

        val sign = try {
            CipherUtils.encrypt(timestamp, signSource)
        } catch (e: Exception) {
            Logger.e(TAG, "encrypt error: $e")
            ""
        }

        val params = hashMapOf<String, String>()
        params[appIdKey] = appId
        params[signKey] = sign
        params[mobileKey] = phoneNumber
        params[countryCodeKey] = countryCode
        params[smsCodeKey] = smsCode
        params[timestampKey] = timestamp
        return params
    }

    private fun buildBindParams(requestItem: BindPhoneRequestItem): Map<String, String> {
        val appId = ValreViaManager.loginAppId

        val timestamp = System.currentTimeMillis().toString()
        // Signs the same way as buildLoginParams. The map also carries the guest c-auth and
        // session token that bindPhone checked for blankness.
        val signSource = SHAUtils.getSHA256(requestItem.smsCode)

        val sign = try {
            CipherUtils.encrypt(timestamp, signSource)
        } catch (e: Exception) {
            Logger.e(TAG, "generate sign error: $e")
            ""
        }

        val params = hashMapOf<String, String>()
        params[appIdKey] = appId
        params[signKey] = sign
        params[mobileKey] = requestItem.phoneNumber
        params[countryCodeKey] = requestItem.countryCode
        params[smsCodeKey] = requestItem.smsCode
        params[timestampKey] = timestamp
        params[guestCAuthKey] = requestItem.guest_c_auth
        params[guestSessionTokenKey] = requestItem.guest_s_t
        return params
    }

    private fun handleLoginResult(
        requestItem: PhoneLoginRequestItem,
        resultType: Int,
        response: EncryptedLoginData
    ) {
        // The session is decrypted with the same SHA-256 of the SMS code that the request's sign
        // was built from. A null session or a blank auth token goes to handleErrorResponse, and no
        // success is delivered.
        val secretKey = SHAUtils.getSHA256(requestItem.smsCode)
        val session = CredentialUtils.parseLoginSession(response.session, secretKey)
        if (session == null) {
            handleErrorResponse(requestItem, response = response)
            return
        }

        val token = CredentialUtils.createAuthToken(response.st, session)
        if (token.isBlank()) {
            handleErrorResponse(requestItem, response = response)
            return
        }
        // The fifth argument is the current time in milliseconds. The sixth is lifecycle
        // multiplied by 60,000, so a lifecycle of 30 gives 1,800,000.
        val loginData = LoginInfo(
            session.uuid, token, session.sSessionKey, resultType,
            System.currentTimeMillis(), session.lifecycle * 60 * 1000L
        )
        MainHandler.post {
            requestItem.callback?.onSuccess(loginData)
        }
    }

    /**
     * SMS-code requests succeed with true and carry no payload. Login and bind replies are cast to
     * PhoneLoginResponse, and their type becomes the LoginInfo result type. The when has no else
     * branch, so any other item type gets no callback here.
     */
    override fun <T> handleResponse(requestItem: LoginRequestItem<T>, response: LoginResponse) {
        when (requestItem) {
            is SmsCodeRequestItem -> {
                MainHandler.post {
                    requestItem.callback?.onSuccess(true)
                }
            }
            is PhoneLoginRequestItem, is BindPhoneRequestItem -> {
                val rst = response as PhoneLoginResponse
                handleLoginResult(requestItem as PhoneLoginRequestItem, rst.type, response)
            }
        }
    }
}
