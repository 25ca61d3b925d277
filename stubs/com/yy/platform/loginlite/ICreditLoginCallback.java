// Stand-in for the UDB account SDK (loginlite): answer of creditLogin.
package com.yy.platform.loginlite;

public interface ICreditLoginCallback {
    void onFail(int reqId, int type, int resCode, String msg);

    void onSuccess(int reqId, YYInfo yyInfo);

    void onNext(int reqId, NextVerify verify);
}
