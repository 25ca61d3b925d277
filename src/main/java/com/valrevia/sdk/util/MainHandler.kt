/*
 * Posts tasks to the main thread; initMainHandler must run first, or post silently drops the task.
 */
package com.valrevia.sdk.util

import android.os.Handler
import android.os.Looper

object MainHandler {

    private lateinit var mainHandler: Handler

    fun initMainHandler() {
        mainHandler = Handler(Looper.getMainLooper())
    }

    fun post(task: () -> Unit) {
        if (!this::mainHandler.isInitialized) {
            return
        }
        mainHandler.post(task)
    }
}
