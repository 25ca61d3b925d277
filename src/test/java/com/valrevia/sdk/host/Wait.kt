package com.valrevia.sdk.host

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Polls [cond] until it holds, idling the main looper between polls; fails after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
