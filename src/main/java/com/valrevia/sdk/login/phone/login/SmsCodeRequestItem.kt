/*
 * A request holding a phone number and country code for an SMS code, whose LoginRequestItem result
 * type is Boolean.
 */
package com.valrevia.sdk.login.phone.login

import com.valrevia.sdk.login.request.LoginRequestItem

data class SmsCodeRequestItem(val phoneNumber: String, val countryCode: String) : LoginRequestItem<Boolean>() {
    override fun toString(): String {
        return "SmsCodeRequestItem(phoneNumber='$phoneNumber', countryCode='$countryCode')"
    }
}
