// Stand-in for the UDB account SDK (loginlite): answer of smsLogin.
package com.yy.platform.loginlite;

public interface ISmsLoginCallback {
    void onFail(int reqId, int type, int resCode, String msg);

    void onSuccess(int reqId, YYInfo yyInfo);

    void onNext(int reqId, int resCode, String msg, NextVerify verify);
}
