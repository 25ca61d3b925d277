// Stand-in for the AppsFlyer attribution SDK. Nothing is sent anywhere: settings are kept as given,
// and each tracked event becomes an Event in AppsFlyerLib.getInstance().events (in memory, in order)
// and a log line (tag "AppsFlyerLib").
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings sit in public volatile fields of the one shared instance, and each Event keeps the
 * customerUserId current when trackEvent runs, so setting a new id later leaves earlier events as
 * they were. Unlike AppsFlyer, whose startTracking begins reporting launches, startTracking here
 * only sets tracking and logs.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;
        public final String customerUserId;

        Event(String name, Map<String, Object> values, String customerUserId) {
            this.name = name;
            this.values = values == null ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(values));
            this.customerUserId = customerUserId;
        }

        @Override
        public String toString() {
            return "Event(name=" + name + ", customerUserId=" + customerUserId + ", values=" + values + ")";
        }
    }

    /** Every tracked event, in the order tracked. */
    public final List<Event> events = new CopyOnWriteArrayList<>();

    public volatile boolean debugLog;
    public volatile String mediaSource;
    public volatile String campaign;
    public volatile String siteId;
    public volatile String customerUserId;
    public volatile String devKey;
    public volatile AppsFlyerConversionListener conversionListener;
    public volatile boolean tracking;

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setPreinstallAttribution(String mediaSource, String campaign, String siteId) {
        this.mediaSource = mediaSource;
        this.campaign = campaign;
        this.siteId = siteId;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        Log.i(TAG, "init for " + context.getPackageName());
        return this;
    }

    public void startTracking(Context context) {
        tracking = true;
        Log.i(TAG, "startTracking for " + context.getPackageName() + " customerUserId=" + customerUserId
                + " mediaSource=" + mediaSource + " campaign=" + campaign);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Event event = new Event(eventName, eventValues, customerUserId);
        events.add(event);
        Log.i(TAG, event.toString());
    }
}
