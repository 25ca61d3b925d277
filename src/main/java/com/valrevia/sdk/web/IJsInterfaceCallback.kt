/*
 * Declares one call taking five strings and a host Activity, returning a nullable String.
 */
package com.valrevia.sdk.web

import android.app.Activity

interface IJsInterfaceCallback {
    fun callAppMethod(
        module: String,
        methodName: String,
        context: String,
        paramJson: String,
        callback: String,
        host: Activity
    ): String?
}
