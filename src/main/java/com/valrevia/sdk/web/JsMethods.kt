/*
 * Holds the JsMethod constants the page may call, one object per module, each using a builder
 * bound to its module name.
 */
package com.valrevia.sdk.web

class JsMethods {
	object BaseMethods {
		private val baseBuilder = JsMethod.forModule("base")
		val appVersion = baseBuilder.create("getAppVersion")

		val setVerifyResult = baseBuilder.create("setVerifyResult")
	}

	object UiMethods {
		private val uiBuilder = JsMethod.forModule("ui")
		val exitWebView = uiBuilder.create("exitWebView")
		val jumpUri = uiBuilder.create("jumpUri")
	}
}
