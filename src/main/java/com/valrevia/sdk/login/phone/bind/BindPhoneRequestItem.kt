/*
 * A phone login request that also carries guest_s_t and guest_c_auth, alongside the phone number,
 * country code and SMS code it inherits.
 */
package com.valrevia.sdk.login.phone.bind

import com.valrevia.sdk.login.phone.login.PhoneLoginRequestItem

data class BindPhoneRequestItem(
    override val phoneNumber: String, override val countryCode: String,
    override val smsCode: String, val guest_s_t: String, val guest_c_auth: String
) : PhoneLoginRequestItem(phoneNumber, countryCode, smsCode)
