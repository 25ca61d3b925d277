// Stand-in for the revenue (billing) SDK's purchase states, reported through IPayCallback.onPayStatus.
package com.yy.mobile.framework.revenuesdk.baseapi;

public enum PurchaseStatus {
    PAY_SUCCESS,
    PAY_FAIL
}
