/*
 * Sets up crash and ANR reporting once. It picks the reporting app id from ValreViaManager.gameId
 * and the user id from ValreViaManager.hdid. It then starts ANR detection with a listener that
 * only logs.
 */
package com.valrevia.sdk

import android.app.ActivityManager
import android.content.Context
import com.valrevia.sdk.login2.Logger
import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.anr.ANRDetector

object CrashReportManager {
    /**
     * The two known game ids each get their own app id, and any other value falls back to the demo
     * id.
     */
    private fun getAppId(): String {
        return when (ValreViaManager.gameId) {
            "rygj" -> "rygj-android"
            "sgzdz" -> "sgzdz-android"
            else -> "valreViaDemo-android"
        }
    }

    /**
     * gameId and hdid are read only when this runs, so they must be set first.
     */
    fun init(context: Context) {
        CrashReport.init(
            CrashReport.CrashReportBuilder()
                .setContext(context)
                .setAppId(getAppId())
                .setCrashUrl("https://crash-reporting.portal.example/crash/reporting")
                .setAnrUrl("https://crash-reporting.portal.example/anr/reporting")
                .setGUid(ValreViaManager.hdid)
                .setFeedbackUrl("https://crash-reporting.portal.example/feedback/reporting")
                .setDauUrl("https://crash-reporting.portal.example/dau/reporting")
        )

        CrashReport.startANRDetecting(context)
        CrashReport.setANRListener(AnrListener)
    }

    object AnrListener : ANRDetector.ANRListener {
        /**
         * The ProcessErrorStateInfo is ignored; only the fact of an ANR is logged.
         */
        override fun onANRDetected(info: ActivityManager.ProcessErrorStateInfo?) {
            Logger.i("CrashReportManager", "onANRDetected")
        }
    }
}
