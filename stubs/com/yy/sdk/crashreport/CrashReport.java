// Stand-in for the crash reporting SDK. Nothing is sent anywhere and no crash or ANR is watched:
// the settings from init, the ANR listener and whether ANR detection was started are kept as given
// (static fields below) and logged (tag "CrashReport").
package com.yy.sdk.crashreport;

import android.content.Context;
import android.util.Log;

import com.yy.sdk.crashreport.anr.ANRDetector;

public final class CrashReport {
    private static final String TAG = "CrashReport";

    /** The settings init received; null before. */
    public static volatile CrashReportBuilder config;
    public static volatile boolean anrDetecting;
    public static volatile ANRDetector.ANRListener anrListener;

    private CrashReport() {
    }

    public static void init(CrashReportBuilder builder) {
        config = builder;
        Log.i(TAG, "init appId=" + builder.appId + " guid=" + builder.guid + " crashUrl=" + builder.crashUrl);
    }

    public static void startANRDetecting(Context context) {
        anrDetecting = true;
        Log.i(TAG, "startANRDetecting for " + context.getPackageName());
    }

    public static void setANRListener(ANRDetector.ANRListener listener) {
        anrListener = listener;
    }

    public static class CrashReportBuilder {
        public Context context;
        public String appId;
        public String crashUrl;
        public String anrUrl;
        public String guid;
        public String feedbackUrl;
        public String dauUrl;

        public CrashReportBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CrashReportBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public CrashReportBuilder setCrashUrl(String crashUrl) {
            this.crashUrl = crashUrl;
            return this;
        }

        public CrashReportBuilder setAnrUrl(String anrUrl) {
            this.anrUrl = anrUrl;
            return this;
        }

        public CrashReportBuilder setGUid(String guid) {
            this.guid = guid;
            return this;
        }

        public CrashReportBuilder setFeedbackUrl(String feedbackUrl) {
            this.feedbackUrl = feedbackUrl;
            return this;
        }

        public CrashReportBuilder setDauUrl(String dauUrl) {
            this.dauUrl = dauUrl;
            return this;
        }
    }
}
