// Stand-in for the AppsFlyer attribution SDK's conversion listener. The stand-in has no attribution
// service, so it keeps the listener and never calls it.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
