/*
 * Reads the host app's version and gives it to the page in two ways: it runs a callback script
 * inside a WebViewActivity, and it returns the same JSON string.
 */
package com.valrevia.sdk.web.jsevent

import android.app.Activity
import com.valrevia.sdk.util.JsonHelper
import com.valrevia.sdk.web.JsInjector
import com.valrevia.sdk.web.JsMethod
import com.valrevia.sdk.web.JsMethods
import com.valrevia.sdk.web.ResultData
import com.valrevia.sdk.web.WebViewActivity
import tv.athena.util.kotlin.getAppVersion

class GetAppVersionEvent : BaseEvent {
    override fun method(): JsMethod {
        return JsMethods.BaseMethods.appVersion
    }

    override fun jsCall(
        paramJson: String,
        callbackName: String,
        context: String,
        host: Activity
    ): String? {
        val appVersion = host.getAppVersion()
        val jsonResult = JsonHelper.gson.toJson(mutableMapOf("appVersion" to appVersion))
        // jsonResult is already a String, so Gson writes it as an escaped JSON string inside
        // ResultData, and the page has to parse that field a second time.
        val jsonString: String = JsonHelper.gson.toJson(ResultData(1, "", jsonResult))
        val jsStrInject = JsInjector.buildCallScript(callbackName, context, jsonString)
        // Other kinds of host skip the script but still get the JSON string returned.
        if (host is WebViewActivity) {
            host.runJs(jsStrInject)
        }
        return jsonString
    }
}
