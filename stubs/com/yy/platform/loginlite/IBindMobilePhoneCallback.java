// Stand-in for the UDB account SDK (loginlite): answer of bindMobilePhone.
package com.yy.platform.loginlite;

public interface IBindMobilePhoneCallback {
    void onFail(int reqId, int type, int resCode, String msg);

    void onSuccess(int reqId);

    void onNext(int reqId, NextVerify verify);
}
