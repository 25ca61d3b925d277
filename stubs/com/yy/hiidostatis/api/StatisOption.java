// Stand-in for the Hiido statistics SDK's launch settings (app id and app key).
package com.yy.hiidostatis.api;

public class StatisOption {
    private String appId;
    private String appkey;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppkey() {
        return appkey;
    }
}
