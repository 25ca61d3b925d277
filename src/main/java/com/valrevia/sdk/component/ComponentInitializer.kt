package com.valrevia.sdk.component

import com.valrevia.sdk.http.HttpConfigurator

/**
 * Readies the SDK's components before anything sends a request. init() calls it right after the log.
 */
object ComponentInitializer {
    fun init() {
        HttpConfigurator.configure()
    }
}
