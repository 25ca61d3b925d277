/*
 * Forwards the login library's info-level log messages to the SDK's Logger unchanged.
 */
package com.valrevia.sdk.loginengine.udb

import com.valrevia.sdk.login2.Logger

import com.yy.platform.loginlite.ILog

object AuthCoreCallbackHolder : ILog {
    override fun i(tag: String, msg: String) {
        Logger.i(tag, msg)
    }

}
