package com.valrevia.sdk.login.thirdplatform.base

import com.valrevia.sdk.login.request.LoginRequestItem
import com.valrevia.sdk.login.data.LoginInfo

/**
 * <p> 登录账号 </p >
 */
open class ThirdPlatformRequestItem(open val appId: String,
                                    open val userId: String)
    : LoginRequestItem<LoginInfo>()
