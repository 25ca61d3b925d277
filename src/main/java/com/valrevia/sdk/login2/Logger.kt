package com.valrevia.sdk.login2

import android.util.Log
import com.valrevia.sdk.callback.IValreViaLog

/**
 * The SDK's log: each line goes to the game's log proxy when one is set, otherwise to logcat.
 */
object Logger {
    var logProxy: IValreViaLog? = null
        private set

    fun setLogProxy(proxy: IValreViaLog?) {
        logProxy = proxy
    }

    fun i(tag: String, msg: String) {
        val log = logProxy
        if (log == null) Log.i(tag, msg) else log.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        val log = logProxy
        if (log == null) Log.d(tag, msg) else log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        val log = logProxy
        if (log == null) Log.e(tag, msg) else log.e(tag, msg)
    }
}
