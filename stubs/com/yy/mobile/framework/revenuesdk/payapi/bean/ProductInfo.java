// Stand-in for the revenue (billing) SDK's product: cid, store product id and the expand JSON
// (which holds payChannelList).
package com.yy.mobile.framework.revenuesdk.payapi.bean;

public class ProductInfo {
    public int cid;
    public String productId;
    public String expand;

    public ProductInfo() {
    }

    public ProductInfo(int cid, String productId, String expand) {
        this.cid = cid;
        this.productId = productId;
        this.expand = expand;
    }

    @Override
    public String toString() {
        return "ProductInfo(cid=" + cid + ", productId=" + productId + ", expand=" + expand + ")";
    }
}
