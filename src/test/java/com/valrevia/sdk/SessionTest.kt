/*
 * Covers a logged-in session's life under TestGameApp. After a guest login, the test checks the
 * manager's accessors against the stored login info. It then checks that the heartbeat sends the
 * token and repeats at the backend's interval. Finally it checks that logout clears the user,
 * token, prefs and pay URL, stops further beats, and reports nothing on a second call. The other
 * test logs in with a Facebook sign-in result and checks that logout also clears the current
 * Facebook access token. Backend settings are changed before the login so that the heartbeat
 * replies carry them.
 */
package com.valrevia.sdk

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.valrevia.sdk.heartbeat.IHeartBeatService
import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.host.tapLogin
import com.valrevia.sdk.host.waitFor
import com.valrevia.sdk.util.UserInfoStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.core.axis.Axis

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class SessionTest {

    private val app = RuntimeEnvironment.getApplication() as TestGameApp
    private val backend = TestGameApp.backend

    @Test
    fun guestSessionAccessorsHeartbeatAndLogout() {
        // A one-second interval lets two beats arrive well within the 8000 ms wait below.
        backend.heartbeatIntervalSeconds = 1
        // The pay URL base the heartbeat reply hands back; it must later show up with &a=%s
        // appended.
        backend.thirdPayUrl = "https://pay.example/web?"
        tapLogin(R.id.guest_login_iv)
        waitFor { "loginSuccess:0:hd" in app.events }

        // job 7: the accessors after a real guest login
        assertTrue(ValreViaManager.needBindAccount())
        // getUserInfo hands out a copy: changing its channel leaves the manager's own user at hd.
        val copy = ValreViaManager.getUserInfo()!!
        copy.channel = "changed"
        assertEquals("hd", ValreViaManager.getUserInfo()!!.channel)
        assertEquals(app.users.last().uid, copy.uid)
        val token = ValreViaManager.getOpt()
        // The stored login info is JSON whose authToken field must equal getOpt.
        val stored = UserInfoStore.getPrefs().getString("game_login_info", "")!!
        assertTrue(token.isNotEmpty())
        assertEquals(JSONObject(stored).getString("authToken"), token)
        assertEquals(0, ValreViaManager.getLoginEngineType())
        // A null versionName is expected to come back from getAppVersion as an empty string.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: "", ValreViaManager.getAppVersion())

        // job 9: the heartbeat carries the token, sets the third-pay URL and repeats by the interval given
        waitFor(8000) { (backend.heartbeatCounts[token] ?: 0) >= 2 }
        assertTrue(backend.requests.any { it.path.endsWith("/uaas/heartbeat") && it.headers["X-Token"] == token && it.params["appid"] == "game-app-id" })
        assertTrue(UriProvider.thirdPayUrl.startsWith("https://pay.example/web?&a=%s"))

        // job 8: logout clears the session and stops the heartbeat, a beat still being answered too; a second logout does nothing
        Axis.getService(IHeartBeatService::class.java)!!.startHeartBeat()
        val uid = copy.uid
        ValreViaManager.logout()
        assertEquals("logOut:$uid", app.events.last())
        assertFalse(ValreViaManager.isLogin)
        assertNull(ValreViaManager.getUserInfo())
        assertEquals("", ValreViaManager.getOpt())
        // The stored user info is overwritten with an empty string rather than removed, since a
        // removed key would return the null default.
        assertEquals("", UserInfoStore.getPrefs().getString("game_user_info", null))
        // The base URL taken from the heartbeat is cleared, leaving only the &a= part.
        assertTrue(UriProvider.thirdPayUrl.startsWith("&a="))
        // The first pause lets any beat in flight settle before counting. The 1500 ms that follows
        // is longer than the 1 s interval, so a heartbeat that kept running would add a request.
        Thread.sleep(300)
        val beats = backend.requests.count { it.path.endsWith("/uaas/heartbeat") }
        Thread.sleep(1500)
        assertEquals(beats, backend.requests.count { it.path.endsWith("/uaas/heartbeat") })
        val eventCount = app.events.size
        // With no session left, this call reports no logOut event.
        ValreViaManager.logout()
        assertEquals(eventCount, app.events.size)
    }

    @Test
    fun logoutSignsOutOfFacebook() {
        val (assist) = tapLogin(R.id.fb_login_iv)
        val signIn = shadowOf(assist).nextStartedActivityForResult
        // Answers the Facebook sign-in page with a token and a user id.
        shadowOf(assist).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("token", "fb-token-1").putExtra("user_id", "fb-user-1"))
        waitFor { "loginSuccess:0:${Constants.LoginChannel.CHANNEL_TYPE_FB}" in app.events }
        assertNotNull(AccessToken.getCurrentAccessToken())
        // Unlike the guest login above, a Facebook login reports no need to bind an account.
        assertFalse(ValreViaManager.needBindAccount())

        ValreViaManager.logout()
        // Logout also clears the current Facebook access token.
        assertNull(AccessToken.getCurrentAccessToken())
        assertTrue(app.events.last().startsWith("logOut:"))
    }
}
