// Stand-in for the revenue (billing) SDK's token source: asked for the current login token.
package com.yy.mobile.framework.revenuesdk.baseapi;

public interface IToken {
    String onUpdateToken();
}
