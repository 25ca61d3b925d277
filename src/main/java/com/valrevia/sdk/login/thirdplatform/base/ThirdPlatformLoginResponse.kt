/*
 * Holds the server's login or bind reply, adding result_type to the encrypted login data. toString
 * shows only the code, description and type. Equality and hashing use resultType alone, so replies
 * that differ in any other field compare equal.
 */
package com.valrevia.sdk.login.thirdplatform.base

import com.valrevia.sdk.login.data.EncryptedLoginData
import com.google.gson.annotations.SerializedName

class ThirdPlatformLoginResponse(@SerializedName("result_type")
                                 val resultType: Int = 0)
    : EncryptedLoginData() {

    override fun toString(): String {
        return "ThirdPlatformLoginResponse(code=$resultCode , desc= $resultDesc , type=$resultType)"
    }

    override fun hashCode(): Int {
        return resultType.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThirdPlatformLoginResponse) return false
        return resultType == other.resultType
    }
}
