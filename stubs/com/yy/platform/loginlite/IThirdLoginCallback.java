// Stand-in for the UDB account SDK (loginlite): answer of thirdLogin / bindThirdToken.
package com.yy.platform.loginlite;

public interface IThirdLoginCallback {
    void onFail(int reqId, int type, int resCode, String msg);

    void onSuccess(int reqId, ThirdInfo thirdInfo);
}
