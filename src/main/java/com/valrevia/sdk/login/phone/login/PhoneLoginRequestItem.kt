/*
 * An open base request for phone login whose properties are open so subclasses such as
 * BindPhoneRequestItem can override them; its result type is LoginInfo, and toString prints all
 * three values.
 */
package com.valrevia.sdk.login.phone.login

import com.valrevia.sdk.login.request.LoginRequestItem
import com.valrevia.sdk.login.data.LoginInfo

open class PhoneLoginRequestItem(open val phoneNumber: String, open val countryCode: String, open val smsCode: String):
    LoginRequestItem<LoginInfo>() {
    override fun toString(): String {
        return "PhoneLoginRequestItem(phoneNumber='$phoneNumber', countryCode='$countryCode', smsCode='$smsCode')"
    }
}
