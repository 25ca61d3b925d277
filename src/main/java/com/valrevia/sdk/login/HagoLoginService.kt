/*
 * Implements IHagoLoginService by handing out five login managers. Each manager is built on first
 * access through its own lazy holder and then reused for the life of this service instance. The
 * ServiceRegister annotation ties the class to that interface.
 */
package com.valrevia.sdk.login

import com.valrevia.sdk.login.guest.GuestLoginManager
import com.valrevia.sdk.login.phone.PhoneLoginManager
import com.valrevia.sdk.login.refreshtoken.RefreshTokenManager
import com.valrevia.sdk.login.thirdplatform.facebook.FacebookLogin
import com.valrevia.sdk.login.thirdplatform.google.GoogleLoginHandler
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IHagoLoginService::class)
class HagoLoginService : IHagoLoginService {

    /**
     * Default lazy mode is synchronized, so concurrent first reads of a getter still create only
     * one manager.
     */
    private val phoneLoginLazy = lazy { PhoneLoginManager() }
    private val facebookLoginLazy = lazy { FacebookLogin() }
    private val googleLoginLazy = lazy { GoogleLoginHandler() }
    private val guestLoginLazy = lazy { GuestLoginManager() }
    private val refreshTokenLazy = lazy { RefreshTokenManager() }

    /**
     * Reading .value builds the manager on the first call and returns that same instance
     * afterwards.
     */
    override val phoneLogin: PhoneLoginManager
        get() = phoneLoginLazy.value
    override val facebookLogin: FacebookLogin
        get() = facebookLoginLazy.value
    override val googleLogin: GoogleLoginHandler
        get() = googleLoginLazy.value
    override val guestLogin: GuestLoginManager
        get() = guestLoginLazy.value
    override val refreshToken: RefreshTokenManager
        get() = refreshTokenLazy.value
}
