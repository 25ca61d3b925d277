/*
 * Facebook authorization result, adding the access token to the shared identifiers.
 */
package com.valrevia.sdk.login.thirdplatform.authinfo

data class FacebookAuthorizedInfo(val token: String, override val userId: String, override val appId: String) :
    AuthorizedInfo(userId, appId)
