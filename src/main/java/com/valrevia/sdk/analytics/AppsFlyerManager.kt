/*
 * Sets up AppsFlyer attribution and forwards analytics events to it. init maps the APK channel to
 * a preinstall media source and a channel. It registers preinstall attribution when
 * ValreViaManager.channel is not the GP channel, then sets the customer user id and initializes
 * and starts tracking. trackEvent sends an AnalyticsEvent's key and params using
 * ValreViaManager.application. ConversionListener only logs the conversion and attribution results
 * it gets.
 */
package com.valrevia.sdk.analytics

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login2.Logger

object AppsFlyerManager {
    fun init(applicationContext: Application, apkChannel: String) {
        if (ValreViaManager.debuggable) {
            AppsFlyerLib.getInstance().setDebugLog(true)
        }
        val conversionListener =
            ConversionListener()
        // Any channel not listed maps to an empty media source, and that empty source then gives
        // an empty channel below.
        val mediaSource: String = when (apkChannel) {
            Constants.APK_CHANNEL_OPPO -> {
                ("oppostore_int")
            }
            Constants.APK_CHANNEL_XIAOMI -> {
                ("xiaomiglobal_int")
            }
            Constants.APK_CHANNEL_VIVO -> {
                ("vivoglobal_int")
            }
            Constants.APK_CHANNEL_SHARP -> {
                ("sharp_int")
            }
            else -> {
                ("")
            }
        }
        // Example: APK_CHANNEL_XIAOMI gives xiaomiglobal_int and ads, and APK_CHANNEL_OPPO gives
        // oppostore_int and promotion.
        val channel = when(mediaSource) {
            "oppostore_int" -> "promotion"
            "xiaomiglobal_int" -> "ads"
            "vivoglobal_int" -> "ads"
            "sharp_int" -> "promotion"
            else -> ""
        }
        // This check reads ValreViaManager.channel, not the apkChannel parameter. An unlisted
        // channel that passes it registers empty strings.
        if (ValreViaManager.channel != Constants.APK_CHANNEL_GP) {
            AppsFlyerLib.getInstance().setPreinstallAttribution(mediaSource, channel, null)
        }
        AppsFlyerLib.getInstance().setCustomerUserId(ValreViaManager.hdid)
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, applicationContext)
        AppsFlyerLib.getInstance().startTracking(applicationContext)
    }

    fun trackEvent(event: AnalyticsEvent) {
        // Sends the event's own parameter map as returned by getParams.
        AppsFlyerLib.getInstance().trackEvent(ValreViaManager.application, event.eventKey, event.getParams())
    }

    /**
     * Each callback only writes to Logger, and a null map is skipped without logging.
     */
    internal class ConversionListener :
        AppsFlyerConversionListener {
        override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>?) {
            conversionDataMap?.let {
                for ((key, value) in it) {
                    Logger.i(TAG, "conversion_attribute:  $key = $value")
                }
            }
        }

        override fun onConversionDataFail(error: String?) {
            Logger.e(TAG, "error onAttributionFailure :  $error")
        }

        override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
            attributionData?.let {
                for ((key, value) in it) {
                    Logger.d(TAG, "onAppOpen_attribute: $key = $value")
                }
            }
        }

        override fun onAttributionFailure(errorMessage: String?) {
            Logger.e(TAG, "error onAttributionFailure :  $errorMessage")
        }
    }

    private const val TAG = "AppsFlyerManager"
}
