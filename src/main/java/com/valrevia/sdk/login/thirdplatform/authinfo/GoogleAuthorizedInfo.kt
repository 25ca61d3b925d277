/*
 * Google authorization result, adding the ID token to the shared identifiers.
 */
package com.valrevia.sdk.login.thirdplatform.authinfo

data class GoogleAuthorizedInfo(val idToken: String, override val userId: String, override val appId: String) :
    AuthorizedInfo(userId, appId)
