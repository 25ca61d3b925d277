// Stand-in for the revenue (billing) SDK's product list request.
package com.yy.mobile.framework.revenuesdk.payapi.request;

public class QueryCurrencyReqParams {
    public int currencyType;
    public int appId;
    public int usedChannel;
    public long uid;
    public String token;
    public String expand;

    /** The token is left out: this string goes to the log. */
    @Override
    public String toString() {
        return "QueryCurrencyReqParams(appId=" + appId + ", usedChannel=" + usedChannel + ", currencyType=" + currencyType
                + ", uid=" + uid + ", expand=" + expand + ")";
    }
}
