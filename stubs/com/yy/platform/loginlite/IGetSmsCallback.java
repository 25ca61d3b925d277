// Stand-in for the UDB account SDK (loginlite): answer of getSms.
package com.yy.platform.loginlite;

public interface IGetSmsCallback {
    void onFail(int reqId, int type, int resCode, String msg);

    void onSuccess(int reqId);

    void onNext(int reqId, int resCode, String msg, NextVerify verify);
}
