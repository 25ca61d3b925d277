/*
 * Login request item carrying a Facebook access token, which buildLoginParams sends under the
 * access-token key. toString masks the token because the controller logs request items.
 */
package com.valrevia.sdk.login.thirdplatform.facebook.login

import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatformRequestItem

/**
 * <p> Facebook token </p >
 * <p> 登录账号 </p >
 */
open class FacebookLoginRequestItem(open val token: String,
                                    appId: String,
                                    userId: String)
    : ThirdPlatformRequestItem(appId, userId) {

    override fun toString(): String {
        return "FacebookLoginRequestItem(token='***', appId='$appId', userId='$userId')"
    }
}
