// Stand-in for the revenue (billing) SDK's payment routes.
package com.yy.mobile.framework.revenuesdk.payapi;

public enum PayType {
    GOOGLE_PLAY
}
