/*
 * Contract for the login service: five read-only accessors, each returning a concrete manager
 * class rather than an interface, so callers depend on those classes directly.
 */
package com.valrevia.sdk.login

import com.valrevia.sdk.login.guest.GuestLoginManager
import com.valrevia.sdk.login.phone.PhoneLoginManager
import com.valrevia.sdk.login.refreshtoken.RefreshTokenManager
import com.valrevia.sdk.login.thirdplatform.facebook.FacebookLogin
import com.valrevia.sdk.login.thirdplatform.google.GoogleLoginHandler

interface IHagoLoginService {

    val phoneLogin: PhoneLoginManager

    val facebookLogin: FacebookLogin

    val googleLogin: GoogleLoginHandler

    val guestLogin: GuestLoginManager

    val refreshToken: RefreshTokenManager

}
