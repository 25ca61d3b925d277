// Stand-in for the Hiido statistics SDK. Nothing is sent anywhere: every report becomes an Event in
// HiidoSDK.instance().events (in memory, in order) and a log line (tag "HiidoSDK").
// getHdid gives the device id: a random UUID made once, kept in the app's SharedPreferences
// (file "hiido_sdk", key "hdid"), handed to the callback on the calling thread.
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class HiidoSDK {
    private static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /** One report: its act (the report's name), its fields, and the uid the OnStatisListener gave then (0 before launch). */
    public static final class Event {
        public final String act;
        public final Map<String, Object> fields;
        public final long uid;

        Event(String act, Map<String, Object> fields, long uid) {
            this.act = act;
            this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "Event(act=" + act + ", uid=" + uid + ", fields=" + fields + ")";
        }
    }

    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

    public static class Options {
        public boolean isOpenCrashMonitor;
        public boolean isAbroad;
        public String testServer;
        private boolean openSensorMonitor;
        private boolean actLogEnable;

        public void setOpenSensorMonitor(boolean openSensorMonitor) {
            this.openSensorMonitor = openSensorMonitor;
        }

        public void setActLogEnable(boolean actLogEnable) {
            this.actLogEnable = actLogEnable;
        }
    }

    /** Every report, in the order made. */
    public final List<Event> events = new CopyOnWriteArrayList<>();

    public volatile Options options = new Options();
    public volatile StatisOption statisOption;
    private volatile OnStatisListener listener;

    public void setOptions(Options options) {
        this.options = options;
    }

    public void appStartLaunchWithAppKey(Context context, StatisOption option, OnStatisListener listener) {
        this.statisOption = option;
        this.listener = listener;
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("appId", option.getAppId());
        fields.put("appkey", option.getAppkey());
        fields.put("package", context.getPackageName());
        record("launch", fields);
    }

    /** Records an "activity" event (fields page, state resume/pause) for each activity shown or left, when act logs are enabled. */
    public void registerActivityLifecycleMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                page(activity, "resume");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                page(activity, "pause");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void page(Activity activity, String state) {
        if (!options.actLogEnable) return;
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("page", activity.getClass().getName());
        fields.put("state", state);
        record("activity", fields);
    }

    public void reportLogin(long uid) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("uid", uid);
        record("login", fields);
    }

    public void reportStatisticContent(String act, StatisContent content) {
        record(act, content.fields);
    }

    public void reportStatisticContentTemporary(String act, StatisContent content) {
        record(act, content.fields);
    }

    public void reportReturnCode(int scode, String uri, long rtt, String code) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("scode", scode);
        fields.put("uri", uri);
        fields.put("rtt", rtt);
        fields.put("code", code);
        record("returnCode", fields);
    }

    public void reportCount(int scode, String uri, String countName, long count) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("scode", scode);
        fields.put("uri", uri);
        fields.put("countName", countName);
        fields.put("count", count);
        record("count", fields);
    }

    public void getHdid(Context context, HdidReceiver callback) {
        String hdid;
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences("hiido_sdk", Context.MODE_PRIVATE);
            hdid = prefs.getString("hdid", null);
            if (hdid == null) {
                hdid = UUID.randomUUID().toString();
                prefs.edit().putString("hdid", hdid).apply();
            }
        }
        Log.i(TAG, "hdid " + hdid);
        callback.onHdidReceived(hdid);
    }

    private void record(String act, Map<String, Object> fields) {
        OnStatisListener l = listener;
        Event event = new Event(act, fields, l == null ? 0 : l.getCurrentUid());
        events.add(event);
        Log.i(TAG, event.toString());
    }
}
