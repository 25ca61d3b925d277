// Stand-in for the revenue (billing) SDK's answer to a product list query.
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import java.util.List;

public class ProductListResult {
    public final List<ProductInfo> productInfoList;

    public ProductListResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    @Override
    public String toString() {
        return "ProductListResult(productInfoList=" + productInfoList + ")";
    }
}
