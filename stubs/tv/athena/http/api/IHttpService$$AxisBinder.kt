// Stand-in binder: lets Axis find the tv.athena HTTP service stand-in (HttpService).
package tv.athena.http.api

import tv.athena.core.axis.AxisProvider

class `IHttpService$$AxisBinder` : AxisProvider<IHttpService> {
    override fun buildAxisPoint(clazz: Class<IHttpService>): IHttpService = HttpService()
}
