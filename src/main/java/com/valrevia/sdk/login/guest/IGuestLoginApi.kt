/*
 * Declares the guest login POST, which sends the map as post parameters to UriProvider.LOGIN_GUEST
 * under the "login" base mapping.
 */
package com.valrevia.sdk.login.guest

import com.valrevia.sdk.UriProvider
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap

interface IGuestLoginApi {
    @Post(baseUrlMapping = "login", url = UriProvider.LOGIN_GUEST)
    fun loginWithGuest(@PostParamMap params: Map<String, String>): IRequest<GuestLoginResponse>
}
