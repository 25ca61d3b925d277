/*
 * Serves one of three login engines, chosen by the engine type code stored in UserInfoStore. Each
 * engine is created lazily the first time it is selected and is then reused. Changing the stored
 * type switches which cached instance is returned, without rebuilding it. HAGO and UDB codes map
 * to their own engines, and every other code falls through to the hago2 engine.
 */
package com.valrevia.sdk.loginengine

import com.valrevia.sdk.util.UserInfoStore
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import com.valrevia.sdk.loginengine.hago.HagoLoginEngine
import com.valrevia.sdk.loginengine.udb.UdbLoginEngine
import tv.athena.annotation.ServiceRegister

/**
 * 登录引擎服务
 */
@ServiceRegister(serviceInterface = ILoginEngineService::class)
class LoginEngineServiceImpl : ILoginEngineService {
    private val hagoLoginEngine by lazy {
        HagoLoginEngine()
    }
    private val udbLoginEngine by lazy {
        UdbLoginEngine()
    }

    private val hagoSdkLoginEngine by lazy {
        com.valrevia.sdk.loginengine.hago2.HagoLoginEngine()
    }

    override val loginEngine: BaseLoginEngine
        get() {
            // The type is read again on every access, so a changed engine type takes effect at the
            // next get.
            return when (UserInfoStore.getLoginEngineType()) {
                LoginEngineType.HAGO.code -> {
                    hagoLoginEngine
                }
                LoginEngineType.UDB.code -> {
                    udbLoginEngine
                }
                else -> {
                    hagoSdkLoginEngine
                }
            }
        }
}
