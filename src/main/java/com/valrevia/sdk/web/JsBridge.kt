/*
 * Exposes one JavaScript-callable entry point that hands each page call, together with the host
 * Activity, to a callback and returns the callback's string answer.
 */
package com.valrevia.sdk.web

import android.app.Activity
import android.webkit.JavascriptInterface

import com.google.gson.Gson

class JsBridge(private val mCallback: IJsInterfaceCallback, private val host : Activity) {

	private val gson = Gson()

	@JavascriptInterface
	fun callAppMethod(
		module: String,
		methodName: String,
		context: String,
		paramJson: String,
		callback: String
	) : String {
		// A null answer from the callback is replaced by a Gson-serialized ResultData(-1, "", "").
		return mCallback.callAppMethod(module, methodName, context, paramJson, callback, host)
			?: gson.toJson(ResultData(-1, "", ""))
	}

}
