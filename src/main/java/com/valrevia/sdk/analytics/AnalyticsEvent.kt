/*
 * Collects string parameters under one event key, to be passed on to an analytics tracker.
 */
package com.valrevia.sdk.analytics

class AnalyticsEvent(val eventKey: String) {
    private var params = hashMapOf<String, Any>()

    fun putParam(key: String, value: String) {
        params.put(key, value)
    }

    fun getParams() = params
}
