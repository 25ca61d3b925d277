package com.valrevia.sdk

import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.host.tapLogin
import com.valrevia.sdk.host.waitFor
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.util.UserInfoStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestInterceptor

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class AutoLoginTest {

    private val app = RuntimeEnvironment.getApplication() as TestGameApp
    private val backend = TestGameApp.backend
    private val prefs get() = UserInfoStore.getPrefs()
    private fun refreshes() = backend.requests.count { it.path.endsWith("/login/refreshAuth") }

    /** Time passes: the stored login is [ageMs] old. */
    private fun ageStoredLogin(ageMs: Long): String {
        val info = JSONObject(prefs.getString("game_login_info", "")!!).put("lastLoginTime", System.currentTimeMillis() - ageMs)
        prefs.edit().putString("game_login_info", info.toString()).commit()
        return info.toString()
    }

    @Test
    fun cachedUserLogsInAgainAndItsTokenIsRefreshedAfterAThirdOfItsLifecycle() {
        tapLogin(R.id.guest_login_iv)
        waitFor { "loginSuccess:0:hd" in app.events }
        // the device id reached the account server with the guest login
        assertEquals(ValreViaManager.hdid, backend.requests.last { it.path.endsWith("/login/guestAuth") }.headers["X-DeviceId"])
        val uid = ValreViaManager.uid
        val token = ValreViaManager.getOpt()
        val third = JSONObject(prefs.getString("game_login_info", "")!!).getLong("lifecycle") / 3

        // next start, not yet a third of the lifecycle on: logged in again with the same token
        ageStoredLogin(third - 60_000)
        nextStart(app)
        waitFor { app.events.size == 2 }
        assertEquals("loginSuccess:0:hd", app.events.last())
        assertEquals(uid, app.users.last().uid)
        assertTrue(ValreViaManager.isLogin)
        assertEquals(token, ValreViaManager.getOpt())
        assertEquals(0, refreshes())

        // a third on: the token is refreshed, and the new one is used and stored
        val stale = ageStoredLogin(third + 1000)
        nextStart(app)
        waitFor { app.events.size == 3 }
        assertEquals("loginSuccess:0:hd", app.events.last())
        assertEquals(1, refreshes())
        assertTrue(ValreViaManager.isLogin)
        assertNotEquals(token, ValreViaManager.getOpt())
        assertEquals(ValreViaManager.getOpt(), JSONObject(prefs.getString("game_login_info", "")!!).getString("authToken"))

        // the network loses the refresh request: a login failure, logged out
        ageStoredLogin(third + 1000)
        var dropped = false
        Axis.getService(IHttpService::class.java)!!.config().addRequestInterceptor(object : IRequestInterceptor {
            override fun intercept(request: IRequest<*>) =
                dropped || !request.url!!.endsWith("/login/refreshAuth").also { dropped = it }
        }).apply()
        nextStart(app)
        waitFor { app.events.size == 4 }
        assertEquals("loginFailed:0:hd:4:-99", app.events.last())
        assertFalse(ValreViaManager.isLogin)

        // the server refuses a refresh of the token it has replaced: a login failure, logged out
        prefs.edit().putString("game_login_info", stale).commit()
        nextStart(app)
        waitFor { app.events.size == 5 }
        assertEquals("loginFailed:0:hd:4:-5", app.events.last())
        assertFalse(ValreViaManager.isLogin)
        // the refresh and its refusal are logged without the session key and token they carried
        val old = JSONObject(stale)
        val secrets = listOf(old.getString("sessionKey"), CredentialUtils.extractSessionToken(old.getString("authToken")))
        assertEquals(emptyList<String>(), app.logs.filter { line -> "refresh" in line.lowercase() && secrets.any { it in line } })
    }
}
