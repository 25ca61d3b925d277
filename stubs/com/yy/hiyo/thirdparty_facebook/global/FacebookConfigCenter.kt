// Stand-in for the Hago SDK's Facebook module (thirdparty_facebook): init registers the Facebook
// login service (type 11). Its sign-in page is the activity for ACTION_SIGN_IN, started with
// REQUEST_CODE; see ThirdPartyLoginService for the result's extras.
package com.yy.hiyo.thirdparty_facebook.global

import com.yy.hiyo.hagologin_core.openapi.HagoLoginSdk
import com.yy.hiyo.hagologin_core.service.ThirdPartyLoginService

object FacebookConfigCenter {
    const val ACTION_SIGN_IN = "com.facebook.stub.SIGN_IN"
    const val REQUEST_CODE = 64206

    @JvmStatic
    fun init() {
        HagoLoginSdk.registerService(11) { ThirdPartyLoginService("facebook", ACTION_SIGN_IN, REQUEST_CODE) }
    }
}
