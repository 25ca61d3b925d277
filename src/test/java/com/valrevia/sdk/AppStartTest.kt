package com.valrevia.sdk

import android.app.Application
import com.valrevia.sdk.heartbeat.IHeartBeatService
import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.host.waitFor
import com.valrevia.sdk.util.UserInfoStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.athena.core.axis.Axis

/**
 * The game's next start in the same JVM: what dies with the process (the login state in memory,
 * the heartbeat timer) is gone, the prefs stay as the SDK wrote them, and the game starts again.
 */
internal fun nextStart(app: Application) {
    Axis.getService(IHeartBeatService::class.java)?.stopHeartBeat()
    ValreViaManager.isLogin = false
    ValreViaManager.autoLogin = false
    ValreViaManager.userInfo = null
    ValreViaManager.loginInfo = null
    ValreViaManager.uid = 0
    app.onCreate()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class AppStartTest {

    private val app = RuntimeEnvironment.getApplication() as TestGameApp
    private val backend = TestGameApp.backend
    private val prefs get() = UserInfoStore.getPrefs()
    private fun bossRequests() = backend.requests.filter { it.path.endsWith("/boss_config/get") }

    @Test
    fun freshInstallGetsDeviceIdStaysLoggedOutAndLearnsTheEngineForNextStart() {
        waitFor { prefs.getInt("login_engine_ver", -1) == 1 }
        assertTrue(ValreViaManager.hdid.isNotEmpty())
        assertFalse(ValreViaManager.isLogin)
        assertNull(ValreViaManager.getUserInfo())
        assertEquals("", ValreViaManager.getOpt())
        assertTrue(app.events.isEmpty())
        val first = bossRequests().single()
        assertEquals("{\"login_engine_switch\":-1}", first.params["keys"])
        assertEquals("gamesdk_android", first.params["group"])
        assertEquals("en-US", first.headers["X-Lang"])
        // job 14: the SDK's log reaches the game's log proxy
        assertTrue(app.logs.any { it.startsWith("I/ValreViaManager: ") })

        // the reply's engine is stored for the next start, which sends the stored version back
        backend.loginEngine = 2
        backend.loginEngineVersion = 7
        nextStart(app)
        // the type is written after the version, in its own edit
        waitFor { prefs.getInt("login_engine_type", -1) == 2 }
        assertEquals(7, prefs.getInt("login_engine_ver", -1))
        assertEquals("{\"login_engine_switch\":1}", bossRequests().last().params["keys"])
        assertEquals(2, bossRequests().size)
        // the running process keeps the engine it started with
        assertEquals(0, ValreViaManager.getLoginEngineType())
        assertFalse(ValreViaManager.isLogin)
    }
}
