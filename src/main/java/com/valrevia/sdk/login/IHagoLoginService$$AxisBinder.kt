/*
 * Binds IHagoLoginService for axis: every buildAxisPoint call returns a new HagoLoginService and
 * ignores clazz.
 */
package com.valrevia.sdk.login

import tv.athena.core.axis.AxisProvider

/**
 * Description: axis的绑定源类
 */
class `IHagoLoginService$$AxisBinder` : AxisProvider<IHagoLoginService> {
    override fun buildAxisPoint(clazz: Class<IHagoLoginService>): IHagoLoginService {
        return HagoLoginService()
    }

}
