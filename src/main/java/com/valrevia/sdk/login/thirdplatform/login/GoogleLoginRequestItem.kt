/*
 * Holds a Google ID token with app and user ids as a third-platform request. The class is open, so
 * a subclass may override idToken.
 */
package com.valrevia.sdk.login.thirdplatform.login

import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatformRequestItem

open class GoogleLoginRequestItem(
    open val idToken: String,
    override val appId: String,
    override val userId: String
) : ThirdPlatformRequestItem(appId, userId) {
    override fun toString() =
        "GoogleLoginRequestItem(idToken='$idToken', appId='$appId', userId='$userId')"
}
