// Stand-in for the revenue (billing) service's Axis binding: Axis finds the service through this class.
package tv.athena.revenue.api

import tv.athena.core.axis.AxisProvider
import tv.athena.revenue.RevenueService

class `IRevenueService$$AxisBinder` : AxisProvider<IRevenueService> {
    override fun buildAxisPoint(serviceClass: Class<IRevenueService>): IRevenueService {
        return RevenueService()
    }
}
