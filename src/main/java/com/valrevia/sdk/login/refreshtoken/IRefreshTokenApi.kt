/*
 * The HTTP API for token refresh: a POST to LOGIN_REFRESH_TOKEN under the "login" base URL mapping
 * that sends the map as form parameters and parses a RefreshTokenResponse.
 */
package com.valrevia.sdk.login.refreshtoken

import com.valrevia.sdk.UriProvider
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap

internal interface IRefreshTokenApi {
    @Post(baseUrlMapping = "login", url = UriProvider.LOGIN_REFRESH_TOKEN)
    fun refreshToken(@PostParamMap params: Map<String, String>): IRequest<RefreshTokenResponse>
}
