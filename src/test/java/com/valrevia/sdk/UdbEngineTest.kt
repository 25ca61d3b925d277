/*
 * Runs the shared login tests of EngineLoginTest on the udb engine, engine type 1 under
 * UdbGameApp, and defines those tests. One is a phone login that first fails with a wrong code and
 * then succeeds with the right one. The other is a guest, Facebook and Google login in sequence. A
 * subclass supplies the expected engine type, the failure event and toast for a wrong code, the
 * cancel event, and smsCode to read the code the account SDK sent. Before each test the engine
 * type is checked and ready() waits for the engine, and after each test the session is logged out.
 */
package com.valrevia.sdk

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import com.valrevia.sdk.host.GameApp
import com.valrevia.sdk.host.UdbGameApp
import com.valrevia.sdk.host.answerSignIn
import com.valrevia.sdk.host.click
import com.valrevia.sdk.host.openAccountScreen
import com.valrevia.sdk.host.waitFor
import com.yy.platform.loginlite.AuthCore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 3 on the udb engine, which the stored boss config reply selects. */
@RunWith(RobolectricTestRunner::class)
@Config(application = UdbGameApp::class)
class UdbEngineTest : EngineLoginTest(
    engineType = 1, wrongCodeFailure = "loginFailed:0:PhoneNumber:4:11", wrongCodeTip = R.string.login_failed_tips_smscode_err,
    cancelEvent = "loginCanceled:0:facebook"
) {
    // the engine looks the region up over HTTP, then starts the account SDK
    override fun ready() = waitFor { app.logs.any { it.startsWith("I/AuthCore: init") } }

    /**
     * Looks the code up under the typed number with the 0084 prefix, the form under which the
     * account SDK recorded it.
     */
    override fun smsCode(number: String): String? = AuthCore.lastSmsCode("0084$number")
}

/** Job 3 (login from the login dialog) on the login engine the stored boss config reply selects. */
abstract class EngineLoginTest(
    private val engineType: Int,
    private val wrongCodeFailure: String,
    private val wrongCodeTip: Int,
    private val cancelEvent: String
) {
    /**
     * A getter, so the application is read on each access.
     */
    protected val app get() = RuntimeEnvironment.getApplication() as GameApp

    /**
     * Does nothing by default; an engine that starts asynchronously overrides it to wait.
     */
    open fun ready() {}

    /** The code the account SDK sent to the number as typed. */
    abstract fun smsCode(number: String): String?

    @Before
    fun engineReady() {
        // Fails early if the app's config selects a different engine than this subclass tests.
        assertEquals(engineType, ValreViaManager.getLoginEngineType())
        ready()
    }

    @After
    fun logout() = ValreViaManager.logout()

    /**
     * Ticks the terms box so that the dialog's login buttons act.
     */
    private fun openLogin(): Pair<Activity, Dialog> =
        openAccountScreen(ValreViaManager::goLogin).also { (_, d) -> d.findViewById<CheckBox>(R.id.terms_cb).isChecked = true }

    @Test
    fun phoneLoginWithCode() {
        val (assist, dialog) = openLogin()
        dialog.findViewById<EditText>(R.id.phone_number_et).setText("912340001")
        dialog.click(R.id.send_verify_code_bt)
        // The code is sent asynchronously, so the test polls until the account SDK has one for the
        // number.
        waitFor { smsCode("912340001") != null }
        val code = smsCode("912340001")!!
        assertEquals(4, code.length)

        val codeEt = dialog.findViewById<EditText>(R.id.verify_code_et)
        // Turns each digit into the next one mod 10, so 4719 becomes 5820: still four digits, but
        // never the sent code.
        codeEt.setText(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        dialog.click(R.id.phone_login_bt)
        waitFor { app.events.isNotEmpty() }
        // Only the failure event so far; on udb this is loginFailed:0:PhoneNumber:4:11.
        assertEquals(listOf(wrongCodeFailure), app.events)
        assertEquals(app.getString(wrongCodeTip), ShadowToast.getTextOfLatestToast())
        // The dialog stays open so the player can retry.
        assertTrue(dialog.isShowing)

        codeEt.setText(code)
        dialog.click(R.id.phone_login_bt)
        // Waits for the second event, which must be the success.
        waitFor { app.events.size == 2 }
        assertEquals("loginSuccess:0:PhoneNumber", app.events[1])
        assertFalse(dialog.isShowing)
        assertTrue(assist.isFinishing)
        assertTrue(ValreViaManager.isLogin)
        // The manager's uid matches the user handed to onLoginSuccess.
        assertEquals(app.users.last().uid, ValreViaManager.uid)
        assertTrue(ValreViaManager.getOpt().isNotEmpty())
    }

    @Test
    fun guestFacebookAndGoogleLogin() {
        var (assist, dialog) = openLogin()
        dialog.click(R.id.guest_login_iv)
        waitFor { app.events.isNotEmpty() }
        assertEquals("loginSuccess:0:hd", app.events[0])
        assertTrue(assist.isFinishing)
        val guestUid = ValreViaManager.uid

        openLogin().let { assist = it.first; dialog = it.second }
        dialog.click(R.id.fb_login_iv)
        // answerSignIn returns the stub page's action and answers it as cancelled.
        assertEquals("com.facebook.stub.SIGN_IN", answerSignIn(assist, Activity.RESULT_CANCELED))
        waitFor { app.events.last() == cancelEvent }
        // Starting the Facebook login logged the guest out first, so event 1 is the guest's logOut
        // even though the sign-in was then cancelled.
        assertEquals("logOut:$guestUid", app.events[1])
        assertTrue(dialog.isShowing)

        dialog.click(R.id.fb_login_iv)
        answerSignIn(assist, Activity.RESULT_OK, Intent().putExtra("token", "fb-token").putExtra("user_id", "fb-1"))
        waitFor { app.events.last() == "loginSuccess:0:facebook" }
        assertFalse(dialog.isShowing)
        assertTrue(assist.isFinishing)
        val fbUid = ValreViaManager.uid
        // The Facebook login yields a different uid from the guest's.
        assertNotEquals(guestUid, fbUid)

        openLogin().let { assist = it.first; dialog = it.second }
        dialog.click(R.id.gp_login_iv)
        val page = answerSignIn(
            assist, Activity.RESULT_OK,
            Intent().putExtra("user_id", "gp-1").putExtra("id_token", "gp-id").putExtra("code", "gp-code")
        )
        assertEquals("com.google.android.gms.stub.SIGN_IN", page)
        waitFor { app.events.last() == "loginSuccess:0:google" }
        // The Google login logs the Facebook user out just before reporting success, so that
        // logOut is the second-to-last event.
        assertEquals("logOut:$fbUid", app.events[app.events.size - 2])
        assertTrue(assist.isFinishing)
        assertEquals("google", ValreViaManager.getUserInfo()?.channel)
    }
}
