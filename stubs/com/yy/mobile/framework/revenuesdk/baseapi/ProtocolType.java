// Stand-in for the revenue (billing) SDK's transport choice.
package com.yy.mobile.framework.revenuesdk.baseapi;

public enum ProtocolType {
    HTTP
}
