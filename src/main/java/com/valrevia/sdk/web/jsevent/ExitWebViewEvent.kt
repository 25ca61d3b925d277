/*
 * Closes the hosting activity when the page calls the exit method, and replies with a ResultData
 * of code 0 and two empty strings.
 */
package com.valrevia.sdk.web.jsevent

import android.app.Activity
import com.valrevia.sdk.util.JsonHelper
import com.valrevia.sdk.web.JsMethod
import com.valrevia.sdk.web.JsMethods
import com.valrevia.sdk.web.ResultData

class ExitWebViewEvent : BaseEvent {
    override fun method(): JsMethod {
        return JsMethods.UiMethods.exitWebView
    }

    override fun jsCall(
        paramJson: String,
        callbackName: String,
        context: String,
        host: Activity
    ): String? {
        // finish() only queues the close, so the reply below is still built and returned.
        host.finish()
        return JsonHelper.gson.toJson(ResultData(0, "", ""))
    }
}
