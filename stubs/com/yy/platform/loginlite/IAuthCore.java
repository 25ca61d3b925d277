// Stand-in for the UDB account SDK (loginlite): the calls the login engine makes on AuthCore.
package com.yy.platform.loginlite;

public interface IAuthCore {
    void setHiidoMetricsApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi api);

    void getSms(String mobile, String smsType, String codeLength, String extra, IGetSmsCallback callback);

    void smsLogin(String mobile, String smsCode, String extra, ISmsLoginCallback callback);

    void bindMobilePhone(String mobile, long uid, String smsCode, IBindMobilePhoneCallback callback);

    void thirdLogin(String product, String token, int channel, String openId, String extra1, String extra2,
            IThirdLoginCallback callback);

    void bindThirdToken(String product, String token, int channel, String openId, String uid, String otp,
            String extra1, String extra2, IThirdLoginCallback callback);

    void creditLogin(long uid, ICreditLoginCallback callback);

    byte[] getOtp(String extra, long uid);

    void logout(boolean flag);
}
