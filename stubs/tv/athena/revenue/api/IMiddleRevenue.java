// Stand-in for the revenue (billing) service's middle layer, which starts purchases.
package tv.athena.revenue.api;

import tv.athena.revenue.api.pay.IMiddlePayService;

public interface IMiddleRevenue {
    IMiddlePayService getMiddlePayService();
}
