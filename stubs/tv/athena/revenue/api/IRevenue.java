// Stand-in for the revenue (billing) service's per-app revenue.
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

public interface IRevenue {
    IAppPayService getAppPayService();
}
