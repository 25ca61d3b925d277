// Stand-in for the Hago SDK's Google module (thirdparty_google): init registers the Google login
// service (type 10). Its sign-in page is the activity for ACTION_SIGN_IN, started with
// REQUEST_CODE; see ThirdPartyLoginService for the result's extras.
package com.yy.hiyo.thirdparty_google.global

import com.yy.hiyo.hagologin_core.openapi.HagoLoginSdk
import com.yy.hiyo.hagologin_core.service.ThirdPartyLoginService

object GoogleConfigCenter {
    const val ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN"
    const val REQUEST_CODE = 9001

    @JvmStatic
    fun init() {
        HagoLoginSdk.registerService(10) { ThirdPartyLoginService("google", ACTION_SIGN_IN, REQUEST_CODE) }
    }
}
