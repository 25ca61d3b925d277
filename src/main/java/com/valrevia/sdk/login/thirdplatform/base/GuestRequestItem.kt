package com.valrevia.sdk.login.thirdplatform.base

/**
 * <p> guest session token </p >
 * <p> guest cAuth </p >
 * <p> 登录账号 </p >
 */
open class GuestRequestItem(guestSessionToken: String,
                            guestCAuth: String,
                            appId: String,
                            userId: String)
    : ThirdPlatformRequestItem(appId, userId)
