/*
 * Opens a new WebViewActivity above the host for the uri the page sends in its JSON parameter. The
 * host stays open, and the page gets a ResultData of code 0 with empty strings.
 */
package com.valrevia.sdk.web.jsevent

import android.app.Activity
import android.content.Intent
import com.valrevia.sdk.Constants
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.util.JsonHelper
import com.valrevia.sdk.web.JsMethod
import com.valrevia.sdk.web.JsMethods
import com.valrevia.sdk.web.ResultData
import com.valrevia.sdk.web.WebViewActivity
import tv.athena.annotation.ProguardKeepClass

class JumpUrlEvent : BaseEvent {
    companion object {
        private const val TAG = "JumpUrlEvent"
    }

    override fun method(): JsMethod {
        return JsMethods.UiMethods.jumpUri
    }

    override fun jsCall(
        paramJson: String,
        callbackName: String,
        context: String,
        host: Activity
    ): String? {
        Logger.i(TAG, "jsCall data : $paramJson")

        // Gson gives null for empty input and throws on malformed JSON.
        var targetUrlBean: TargetUrlBean? = JsonHelper.gson.fromJson(
            paramJson,
            TargetUrlBean::class.java
        )

        // Handles both a null bean and a missing uri key, which Gson leaves null despite the
        // non-null type; in either case the new activity gets an empty url.
        val targetUrl = targetUrlBean?.uri ?: ""

        val intent = Intent(host, WebViewActivity::class.java)
        intent.putExtra(Constants.EXTRA_TARGET_URL, targetUrl)
        host.startActivity(intent)

        return JsonHelper.gson.toJson(ResultData(0, "", ""))
    }


    /**
     * The field name uri must match the JSON key that Gson reads.
     */
    @ProguardKeepClass
    data class TargetUrlBean(
        val uri: String
    )
}
