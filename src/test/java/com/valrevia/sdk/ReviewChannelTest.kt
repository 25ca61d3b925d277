/*
 * Exercises the review-channel login under ReviewGameApp. A phone login on the account dialog
 * triggers an identity check against the backend's isUserAuth endpoint. An unverified user is sent
 * to a verify web page, whose setVerifyResult answer decides between logging out, finishing, or
 * marking the user verified. The helpers count isUserAuth requests on the recording backend and
 * read the per-uid verified flag from UserInfoStore prefs, so tests can assert both whether the
 * backend was asked and what was stored. loginToVerifyPage drives a login up to the started verify
 * page, and verifyPageResults builds that page from the captured intent and calls its JS bridge
 * directly.
 */
package com.valrevia.sdk

import android.view.View
import android.webkit.WebView
import com.valrevia.sdk.host.ReviewGameApp
import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.host.openAccountScreen
import com.valrevia.sdk.host.phoneLogin
import com.valrevia.sdk.host.waitFor
import com.valrevia.sdk.ui.login.LoginAssistActivity
import com.valrevia.sdk.util.UserInfoStore
import com.valrevia.sdk.web.JsBridge
import com.valrevia.sdk.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast

/**
 * The application is cast to TestGameApp below, so ReviewGameApp has to be one for these tests to
 * run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReviewGameApp::class)
class ReviewChannelTest {

    private val app get() = RuntimeEnvironment.getApplication() as TestGameApp
    private val backend get() = TestGameApp.backend
    /**
     * Counts every recorded request whose path ends in /uaas/isUserAuth; tests compare the count
     * before and after a login to tell whether an identity check was made.
     */
    private fun authChecks() = backend.requests.count { it.path.endsWith("/uaas/isUserAuth") }
    /**
     * The flag is kept per uid under a key ending in the uid and reads as false when the key is
     * absent.
     */
    private fun verified(uid: Long) = UserInfoStore.getPrefs().getBoolean("has_verified_identify_$uid", false)

    /** Phone login on the review dialog; an unverified user gets the verify page; returns it. */
    private fun loginToVerifyPage(typed: String): Pair<LoginAssistActivity, ShadowActivity.IntentForResult> {
        val (activity, d) = openAccountScreen(ValreViaManager::goLogin)
        // Taken before the login so the assertion below proves that this login made exactly one
        // identity check.
        val checks = authChecks()
        phoneLogin(d, typed)
        // Peeking leaves the started verify page queued, so the return statement can still take it
        // from the shadow.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(checks + 1, authChecks())
        // The login dialog stays open while the verify page is up.
        assertTrue(d.isShowing)
        return activity to shadowOf(activity).nextStartedActivityForResult
    }

    /**
     * The page registers a JsBridge under the name nativeApp, and the shadow WebView hands it back
     * so a test can call it as the page's JS would.
     */
    private fun bridgeOf(page: WebViewActivity) =
        shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("nativeApp") as JsBridge

    /**
     * Wraps the code in the JSON argument; for example, code 1001 sends {"code":1001,"msg":"m"}
     * with context ctx and callback cb.
     */
    private fun setVerifyResult(page: WebViewActivity, code: Int) =
        bridgeOf(page).callAppMethod("base", "setVerifyResult", "ctx", """{"code":$code,"msg":"m"}""", "cb")

    /** Third-party buttons hidden; unverified → verify page with phone, appid, token; verified by the backend → finishes. */
    @Test
    fun identityCheckAfterPhoneLogin() {
        // The review dialog hides the fb, gp and guest login buttons and cannot be cancelled,
        // leaving phone login as the only way in.
        val (_, d) = openAccountScreen(ValreViaManager::goLogin)
        for (id in listOf(R.id.fb_login_iv, R.id.gp_login_iv, R.id.guest_login_iv)) {
            assertEquals(View.GONE, d.findViewById<View>(id).visibility)
        }
        assertFalse(shadowOf(d).isCancelable)

        // The backend has not yet verified this fresh number's uid, so the login ends on the
        // verify page.
        val (_, page) = loginToVerifyPage("912350001")
        val uid = app.users.last().uid
        assertEquals("loginSuccess:0:PhoneNumber", app.events.last())
        assertEquals(10000, page.requestCode)
        assertEquals(WebViewActivity::class.java.name, page.intent.component?.className)
        // The query carries the typed number with the 0084 prefix, the app id set in GameApp and
        // the current session token.
        assertEquals(UriProvider.sdkVerifyUrl + "phone=0084912350001&appid=game-app-id&token=" + ValreViaManager.getOpt(),
            page.intent.getStringExtra("target_url"))
        // The identity check sent the same session token as its X-Token header.
        assertEquals(ValreViaManager.getOpt(), backend.requests.last { it.path.endsWith("/uaas/isUserAuth") }.headers["X-Token"])
        assertFalse(verified(uid))
        ValreViaManager.logout()

        // Once the backend lists the uid as verified, the second login finishes the assist
        // activity without opening the page, and it stores the flag.
        backend.verifiedUids += uid
        val (activity, d2) = openAccountScreen(ValreViaManager::goLogin)
        phoneLogin(d2, "912350001")
        waitFor { activity.isFinishing }
        assertFalse(d2.isShowing)
        assertTrue(verified(uid))
        // No verify page was started this time.
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult())
        ValreViaManager.logout()
    }

    /** The verify page's setVerifyResult: other → tip and logout; -1001 → finishes and logs out; 1001 → flag, result, finish. */
    @Test
    fun verifyPageResults() {
        // Declared with var so the later rounds can reuse the names for the pages they open.
        var (_, started) = loginToVerifyPage("912360001")
        val uid = app.users.last().uid
        var page = Robolectric.buildActivity(WebViewActivity::class.java, started.intent).setup().get()
        // Code 0 is neither 1001 nor -1001, so it takes the other branch: a failure toast, a
        // logout, and the page left open.
        setVerifyResult(page, 0)
        assertEquals(app.getString(R.string.verify_failed_tip), ShadowToast.getTextOfLatestToast())
        assertEquals("logOut:$uid", app.events.last())
        assertFalse(page.isFinishing)
        assertFalse(ValreViaManager.isLogin)

        // Logs in again with the same number, so the uid asserted below is still the one read
        // above.
        started = loginToVerifyPage("912360001").second
        page = Robolectric.buildActivity(WebViewActivity::class.java, started.intent).setup().get()
        // -1001 closes the page and logs out but stores no verified flag.
        setVerifyResult(page, -1001)
        assertTrue(page.isFinishing)
        assertEquals("logOut:$uid", app.events.last())
        assertFalse(verified(uid))

        val (activity, s) = loginToVerifyPage("912360001")
        page = Robolectric.buildActivity(WebViewActivity::class.java, s.intent).setup().get()
        // 1001 stores the flag, returns 1001 as the page's result code and keeps the session
        // logged in.
        setVerifyResult(page, 1001)
        assertTrue(page.isFinishing)
        assertEquals(1001, shadowOf(page).resultCode)
        assertTrue(verified(uid))
        assertTrue(ValreViaManager.isLogin)
        // Handing the page's result back to the assist activity is what makes that activity
        // finish.
        shadowOf(activity).receiveResult(s.intent, 1001, null)
        assertTrue(activity.isFinishing)
        ValreViaManager.logout()

        // once verified, a later login asks the backend no more
        val checks = authChecks()
        val (again, d) = openAccountScreen(ValreViaManager::goLogin)
        phoneLogin(d, "912360001")
        waitFor { again.isFinishing }
        assertEquals(checks, authChecks())
        ValreViaManager.logout()
    }
}
