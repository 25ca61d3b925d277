package com.valrevia.sdk.login.phone

import com.valrevia.sdk.login.phone.login.PhoneLoginResponse
import com.valrevia.sdk.login.phone.login.SendCodeResponse
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap

/**
 * Every endpoint posts a flat string map to the host registered under the "login" base URL
 * mapping.
 */
interface IPhoneLoginApi {
    @Post(baseUrlMapping = "login", url = "/sms/sendCode")
    fun getSmsCode(@PostParamMap params: Map<String, String>): IRequest<SendCodeResponse>

    @Post(baseUrlMapping = "login", url = "/login/smsAuth")
    fun loginWithSmsCode(@PostParamMap params: Map<String, String>): IRequest<PhoneLoginResponse>

    /**
     * Binding shares the SMS login endpoint; only the guest credential fields added to the map
     * make it a bind.
     */
    @Post(baseUrlMapping = "login", url = "/login/smsAuth")
    fun bindPhone(@PostParamMap params: Map<String, String>): IRequest<PhoneLoginResponse>
}
