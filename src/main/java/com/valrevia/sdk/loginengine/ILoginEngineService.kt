/*
 * Exposes the login engine that callers should use at the moment.
 */
package com.valrevia.sdk.loginengine

import com.valrevia.sdk.loginengine.base.BaseLoginEngine

interface ILoginEngineService {

    // 获得登录引擎
    val loginEngine: BaseLoginEngine
}
