/*
 * A Gson model for a phone login reply in which the JSON field result_type maps to type, with a
 * declared default of 0; toString also prints the session, st, code and description fields
 * inherited from EncryptedLoginData.
 */
package com.valrevia.sdk.login.phone.login

import com.valrevia.sdk.login.data.EncryptedLoginData
import com.google.gson.annotations.SerializedName

data class PhoneLoginResponse(
    @SerializedName("result_type")
    val type: Int = 0
) : EncryptedLoginData() {

    override fun toString(): String {
        return "PhoneLoginResponse(type='$type' , session='$session' , st='$st' , code='$resultCode' , desc='$resultDesc')"
    }
}
