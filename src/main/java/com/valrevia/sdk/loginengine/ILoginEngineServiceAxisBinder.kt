/*
 * Supplies the login engine service to Axis lookups, building a new implementation on each call.
 */
package com.valrevia.sdk.loginengine

import tv.athena.core.axis.AxisProvider

/**
 * 登录引擎服务绑定器
 */
class `ILoginEngineService$$AxisBinder` : AxisProvider<ILoginEngineService> {
    override fun buildAxisPoint(clazz: Class<ILoginEngineService>): ILoginEngineService {
        return LoginEngineServiceImpl()
    }
}
