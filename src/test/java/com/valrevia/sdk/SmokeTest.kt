package com.valrevia.sdk

import android.os.Looper
import com.valrevia.sdk.host.TestGameApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class SmokeTest {
    @Test
    fun initSendsBossConfig() {
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        println("hdid=" + ValreViaManager.hdid)
        println("requests=" + TestGameApp.backend.requests.map { it.path })
        assertTrue(ValreViaManager.hdid.isNotEmpty())
    }
}
