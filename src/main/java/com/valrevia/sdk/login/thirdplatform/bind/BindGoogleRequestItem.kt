/*
 * Carries a Google ID token, the guest credentials, and the app and user ids for binding an
 * account. Its toString masks the token and both guest credentials.
 */
package com.valrevia.sdk.login.thirdplatform.bind

import com.valrevia.sdk.login.thirdplatform.base.GuestRequestItem

data class BindGoogleRequestItem(val idToken: String, val guest_s_t: String,
        val guest_c_auth: String, override val appId: String, override val userId: String) :
        GuestRequestItem(guest_s_t, guest_c_auth, appId, userId) {

    override fun toString(): String {
        return "BindGoogleRequestItem(idToken=***, guest_s_t=***, guest_c_auth=***, appId=$appId, userId=$userId)"
    }
}
