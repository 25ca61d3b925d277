// Stand-in for the revenue (billing) SDK's purchase record, handed to the pay callbacks.
package com.yy.mobile.framework.revenuesdk.baseapi;

import com.yy.mobile.framework.revenuesdk.payapi.PayType;

public class PayCallBackBean {
    public final String orderId;
    public final String productId;
    public final PayType payType;
    public final PurchaseStatus status;

    public PayCallBackBean(String orderId, String productId, PayType payType, PurchaseStatus status) {
        this.orderId = orderId;
        this.productId = productId;
        this.payType = payType;
        this.status = status;
    }

    @Override
    public String toString() {
        return "PayCallBackBean(orderId=" + orderId + ", productId=" + productId + ", payType=" + payType + ", status=" + status + ")";
    }
}
