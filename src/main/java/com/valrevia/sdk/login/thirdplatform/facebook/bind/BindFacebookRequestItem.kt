/*
 * Request item for binding a Facebook login to a guest account. It holds the Facebook access token
 * plus the guest session token and cAuth, alongside appId and userId. buildLoginParams copies all
 * three secrets into the bind request.
 */
package com.valrevia.sdk.login.thirdplatform.facebook.bind

import com.valrevia.sdk.login.thirdplatform.base.GuestRequestItem

/**
 * <p> guest session token </p >
 * <p> guest cAuth </p >
 * <p> auth token </p >
 * <p> 登录账号 </p >
 */
class BindFacebookRequestItem(val token: String,
                              val guestSessionToken: String,
                              val guestCAuth: String,
                              appId: String,
                              userId: String)
    : GuestRequestItem(guestSessionToken, guestCAuth, appId, userId) {

    /**
     * Masks the token and both guest values so that logging the item, as bindThirdPlatform does,
     * keeps them out of the log.
     */
    override fun toString(): String {
        return "BindFacebookRequestItem(token=***, guest_s_t=***, guest_c_auth=***, appId=$appId, userId=$userId)"
    }

    /**
     * Combines all five fields with the usual multiplier of 31, covering the same fields that
     * equals compares.
     */
    override fun hashCode(): Int {
        var result = token.hashCode()
        result = 31 * result + guestSessionToken.hashCode()
        result = 31 * result + guestCAuth.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact class comparison. Because the class is final, it matches only other
        // BindFacebookRequestItem instances.
        if (javaClass != other?.javaClass) return false
        other as BindFacebookRequestItem
        return token == other.token
                && guestSessionToken == other.guestSessionToken
                && guestCAuth == other.guestCAuth
                && appId == other.appId
                && userId == other.userId
    }
}
