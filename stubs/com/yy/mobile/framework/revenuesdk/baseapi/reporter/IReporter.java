// Stand-in for the revenue (billing) SDK's metrics sink: the SDK reports each request's outcome here
// (uri = the call, rtt in milliseconds, code "0" for success, else the failure code).
package com.yy.mobile.framework.revenuesdk.baseapi.reporter;

public interface IReporter {
    void reportReturnCode(String uri, long rtt, String code);
}
