// Stand-in for the crash reporting SDK's ANR detector: only its listener type is used.
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

public final class ANRDetector {
    private ANRDetector() {
    }

    public interface ANRListener {
        void onANRDetected(ActivityManager.ProcessErrorStateInfo info);
    }
}
