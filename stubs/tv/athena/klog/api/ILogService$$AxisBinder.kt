// Stand-in binder: lets Axis find the tv.athena logging service stand-in (LogService).
package tv.athena.klog.api

import tv.athena.core.axis.AxisProvider

class `ILogService$$AxisBinder` : AxisProvider<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService = LogService()
}
