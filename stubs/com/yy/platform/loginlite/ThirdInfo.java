// Stand-in for the UDB account SDK (loginlite): the account a third-party login or bind answers.
package com.yy.platform.loginlite;

public class ThirdInfo {
    public long mUid;
    public boolean mIsNewUser;
    /** The product (channel) signed in with. */
    public String mChannel;
    /** Time of the answer, in milliseconds. */
    public long mTS;
    /** JSON: {"region": the account's registration region}. */
    public String mExt;
    /** JSON: {"product": ..., "openid": ...} of the third-party identity. */
    public String mThirdInfo;

    @Override
    public String toString() {
        return "ThirdInfo{uid=" + mUid + ", isNewUser=" + mIsNewUser + ", channel=" + mChannel
                + ", ts=" + mTS + ", ext=" + mExt + ", thirdInfo=" + mThirdInfo + "}";
    }
}
