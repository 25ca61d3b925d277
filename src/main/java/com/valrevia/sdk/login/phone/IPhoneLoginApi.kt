/*
 * Declares the three POST calls the phone login flow makes against the "login" base URL mapping.
 * Each call takes a flat string parameter map and returns an IRequest that the caller enqueues.
 */
package com.valrevia.sdk.login.phone

import com.valrevia.sdk.UriProvider
import com.valrevia.sdk.login.phone.login.PhoneLoginResponse
import com.valrevia.sdk.login.phone.login.SendCodeResponse
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap

interface IPhoneLoginApi {
    @Post(baseUrlMapping = "login", url = UriProvider.LOGIN_GET_SMS_CODE)
    fun getSmsCode(@PostParamMap params: Map<String, String>): IRequest<SendCodeResponse>

    @Post(baseUrlMapping = "login", url = UriProvider.LOGIN_WITH_SMS_CODE)
    fun loginWithSmsCode(@PostParamMap params: Map<String, String>): IRequest<PhoneLoginResponse>

    /**
     * Posts to the same LOGIN_WITH_SMS_CODE path as loginWithSmsCode. Only the parameter map the
     * caller builds differs between the two.
     */
    @Post(baseUrlMapping = "login", url = UriProvider.LOGIN_WITH_SMS_CODE)
    fun bindPhone(@PostParamMap params: Map<String, String>): IRequest<PhoneLoginResponse>
}
