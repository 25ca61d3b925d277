// Stand-in for the UDB account SDK (loginlite): the account an SMS or credit login answers.
package com.yy.platform.loginlite;

public class YYInfo {
    public long mUid;
    public boolean mIsNewUser;
    /** Time of the answer, in milliseconds. */
    public long mTS;
    /** The account's registration region, e.g. "vi-VN-SG". */
    public String regRegion;

    @Override
    public String toString() {
        return "YYInfo{uid=" + mUid + ", isNewUser=" + mIsNewUser + ", ts=" + mTS
                + ", regRegion=" + regRegion + "}";
    }
}
