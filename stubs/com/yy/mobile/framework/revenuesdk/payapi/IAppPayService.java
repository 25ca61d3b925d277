// Stand-in for the revenue (billing) SDK's per-app pay service: the product list query.
package com.yy.mobile.framework.revenuesdk.payapi;

import com.yy.mobile.framework.revenuesdk.baseapi.IResult;
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult;
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams;

public interface IAppPayService {
    void queryProductList(QueryCurrencyReqParams params, IResult<ProductListResult> callback);
}
