// Stand-in for the revenue (billing) service of the tv.athena framework, fetched through Axis.
// The one implementation is tv.athena.revenue.RevenueService.
package tv.athena.revenue.api;

public interface IRevenueService {
    void initRevenue(MiddleRevenueConfig config);

    /** The revenue of this app id, or null until initRevenue has set it up. */
    IRevenue getRevenue(int appId);

    /** Null until initRevenue has run. */
    IMiddleRevenue getMiddleRevenue();
}
