/*
 * Identifies a page-callable method by module and method name, with value equality; instances are
 * created only through a per-module builder.
 */
package com.valrevia.sdk.web

class JsMethod private constructor(private val module: String, private val method: String) {

	override fun hashCode(): Int {
		var result = 17
		result = 31 * result + module.hashCode()
		result = 31 * result + method.hashCode()
		return result
	}

	override fun equals(other: Any?): Boolean {
		if (other is JsMethod) {
			return module == other.module && method == other.method
		}
		// For any other type this falls back to reference equality, so the result is false.
		return super.equals(other)
	}

	override fun toString(): String {
		return "JsMethod(module=$module, method=$method)"
	}

	/**
	 * Only the method name is exposed, and WebViewActivity's dispatcher matches on this alone.
	 */
	fun getMethod(): String {
		return method
	}

	companion object {
		fun forModule(module: String): JsMethodBuilder = JsMethodBuilder(module)
	}

	class JsMethodBuilder(private val mModule: String) {
		fun create(method: String) : JsMethod {
			return JsMethod(mModule, method)
		}
	}
}
