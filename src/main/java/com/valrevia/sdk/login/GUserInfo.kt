package com.valrevia.sdk.login

/**
 * Des: 用户信息
 */
data class GUserInfo(var uid: Long = 0L,
                     var newUser: Boolean = false,
                     var channel: String = "",
                     var thirdInfo: String? = null,
                     var gender: Int = -1,
                     var timeStamp: Long = 0,
                     var ext: String = ""
)
