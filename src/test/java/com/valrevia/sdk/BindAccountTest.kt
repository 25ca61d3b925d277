/*
 * Drives the bind and switch account screens the way a player would, one test per flow. Each test
 * opens a screen through openAccountScreen with a goBindAccount or goSwitchAccount reference, taps
 * views, and waits for the callback strings TestGameApp collects in app.events. Most tests first
 * run guestLogin, because binding acts on the logged-in guest. The @After logout matters because
 * ValreViaManager is an object, so its login would otherwise outlive the test. Event strings are
 * compared literally, so every field, including the trailing codes such as 4:12 or 4:-15, has to
 * match.
 */
package com.valrevia.sdk

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.facebook.login.LoginManager
import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.host.answerSignIn
import com.valrevia.sdk.host.click
import com.valrevia.sdk.host.openAccountScreen
import com.valrevia.sdk.host.tapLogin
import com.valrevia.sdk.host.waitFor
import com.valrevia.sdk.ui.login.LoginDialog
import com.valrevia.sdk.ui.login.MobileBindDialog
import com.valrevia.sdk.ui.login.SwitchAccountDialog
import com.valrevia.sdk.ui.login.ThirdPartyBindDialog
import com.valrevia.sdk.util.CredentialUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 5 (goBindAccount) and 6 (goSwitchAccount) on the hago engine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class BindAccountTest {
    /**
     * A getter, so each use reads the application Robolectric has current rather than one captured
     * when the test instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TestGameApp

    /**
     * Ends every test logged out, so the next test's guestLogin and its needBindAccount check
     * start from no user.
     */
    @After
    fun logout() = ValreViaManager.logout()

    /** Logs in as guest through the login dialog; returns the guest's uid. */
    private fun guestLogin(): Long {
        // The login dialog's guest icon is tapped, and the helper waits until the guest success
        // event appears.
        tapLogin(R.id.guest_login_iv)
        waitFor { app.events.contains("loginSuccess:0:hd") }
        // A fresh guest has nothing bound, and the bind tests below depend on that; a guest that
        // was already bound would make the bind screen refuse.
        assertTrue(ValreViaManager.needBindAccount())
        return ValreViaManager.uid
    }

    @Test
    fun bindPhoneForGuestThenNonGuestIsRefused() {
        val guestUid = guestLogin()
        // Declared as var so the second screen opened later can be assigned into the same pair of
        // names.
        var (assist, bind) = openAccountScreen(ValreViaManager::goBindAccount)
        assertTrue(bind is ThirdPartyBindDialog)
        assertEquals(guestUid.toString(), bind.findViewById<TextView>(R.id.uid_tv).text.toString())

        // The phone entry replaces the bind dialog with MobileBindDialog, but the hosting activity
        // must stay open, as the next asserts check.
        bind.click(R.id.bind_phone_reference_view)
        val mobile = ShadowDialog.getLatestDialog()
        assertTrue(mobile is MobileBindDialog)
        assertFalse(bind.isShowing)
        assertFalse(assist.isFinishing)
        // The terms box must be ticked before a code is sent. The number is typed without a
        // country code, and the backend records the code under "84" plus the number, which is the
        // key the wait below polls.
        mobile.findViewById<CheckBox>(R.id.bind_terms_cb).isChecked = true
        mobile.findViewById<EditText>(R.id.bind_phone_number_et).setText("912340101")
        mobile.click(R.id.bind_send_verify_code_bt)
        waitFor { TestGameApp.backend.smsCode("84912340101") != null }
        val code = TestGameApp.backend.smsCode("84912340101")

        val codeEt = mobile.findViewById<EditText>(R.id.bind_verify_code_et)
        // Builds a wrong code by adding one to each digit modulo 10, so "0479" becomes "1580". The
        // result differs from the real code in every position, whatever digits that code has.
        codeEt.setText(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        mobile.click(R.id.bind_phone_login_bt)
        // A wrong code reports a failure ending in 4:12 and leaves the dialog open, so the same
        // field can be corrected below.
        waitFor { app.events.last() == "loginFailed:1:PhoneNumber:4:12" }
        assertTrue(mobile.isShowing)

        codeEt.setText(code)
        mobile.click(R.id.bind_phone_login_bt)
        // Success carries the guest's own uid, which shows the phone was bound to the guest rather
        // than a new account being made. After it the dialog closes, the activity finishes and
        // needBindAccount turns false.
        waitFor { app.events.last() == "loginSuccess:1:PhoneNumber" }
        assertEquals(guestUid, app.users.last().uid)
        assertFalse(mobile.isShowing)
        assertTrue(assist.isFinishing)
        assertFalse(ValreViaManager.needBindAccount())

        // no longer a guest: binding is refused with the tip, no sign-in page opens
        openAccountScreen(ValreViaManager::goBindAccount).let { assist = it.first; bind = it.second }
        // Counts the events before the tap so that any callback the refused bind produced would
        // show up as a change.
        val before = app.events.size
        bind.click(R.id.bind_fb_reference_view)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.short_tips_can_not_bind_account), ShadowToast.getTextOfLatestToast())
        // A null next activity means the Facebook tap started no sign-in page.
        assertNull(shadowOf(assist).nextStartedActivity)
        assertEquals(before, app.events.size)
        assertTrue(bind.isShowing)
    }

    @Test
    fun bindGoogleForGuest() {
        val guestUid = guestLogin()
        val (assist, bind) = openAccountScreen(ValreViaManager::goBindAccount)
        // Takes the guest's session token before the bind replaces the login, and records the log
        // size so that only lines written after the tap are searched.
        val guestSt = CredentialUtils.extractSessionToken(ValreViaManager.getOpt())
        val logged = app.logs.size
        bind.click(R.id.bind_gp_reference_view)
        // Answers the sign-in page that the Google tap opened with RESULT_OK and these extras. The
        // returned value is checked against the Google sign-in action.
        val page = answerSignIn(
            assist, Activity.RESULT_OK,
            Intent().putExtra("user_id", "gp-bind-1").putExtra("id_token", "gp-id").putExtra("code", "gp-code")
        )
        assertEquals("com.google.android.gms.stub.SIGN_IN", page)
        waitFor { app.events.last() == "loginSuccess:1:google" }
        assertEquals(guestUid, app.users.last().uid)
        assertFalse(bind.isShowing)
        assertTrue(assist.isFinishing)
        // After the bind, the user info reports the google channel, while the uid stays the
        // guest's.
        assertEquals("google", ValreViaManager.getUserInfo()?.channel)
        // the bind request is logged without the id token and the guest's credentials
        assertEquals(emptyList<String>(), app.logs.drop(logged).filter { "gp-id" in it || guestSt in it })
    }

    @Test
    fun bindFacebookThatHasItsOwnAccountIsRefusedEachTime() {
        // The same signed-in Facebook user is used twice: first it logs in by itself and so gets
        // an account of its own, then a guest tries to bind it.
        val signedIn = Intent().putExtra("token", "fb-taken-token").putExtra("user_id", "fb-taken")
        // Only the activity is taken from the pair; its sign-in page gets the result.
        val (first) = tapLogin(R.id.fb_login_iv)
        answerSignIn(first, Activity.RESULT_OK, signedIn)
        waitFor { "loginSuccess:0:facebook" in app.events }
        ValreViaManager.logout()
        // Logging out and in as a guest makes the bind below act for a guest, which is the only
        // case where binding is attempted.
        guestLogin()
        val (assist, bind) = openAccountScreen(ValreViaManager::goBindAccount)
        bind.click(R.id.bind_fb_reference_view)
        answerSignIn(assist, Activity.RESULT_OK, signedIn)
        // then twice more on the Facebook session that sign-in left
        repeat(3) {
            if (it > 0) bind.click(R.id.bind_fb_reference_view)
            waitFor { app.events.lastOrNull()?.startsWith("loginFailed") == true }
            // removeLast pops the failure, so the next round's wait cannot match the previous one.
            // A code of -15 on every round shows the refusal repeats rather than changing after
            // the first try.
            assertEquals("loginFailed:0:facebook:4:-15", app.events.removeLast())
        }
        // Ends the Facebook session left by the sign-ins, so it does not reach later tests.
        LoginManager.getInstance().logOut()
    }

    @Test
    fun bindScreenContinueAndSwitch() {
        // Run with nobody logged in: continue on the bind screen simply finishes the hosting
        // activity.
        var (assist, bind) = openAccountScreen(ValreViaManager::goBindAccount)
        bind.click(R.id.continue_to_game_bt)
        assertTrue(assist.isFinishing)

        openAccountScreen(ValreViaManager::goBindAccount).let { assist = it.first; bind = it.second }
        // Switch closes the bind dialog and shows LoginDialog in the same activity, which
        // therefore must not be finishing.
        bind.click(R.id.switch_account_bt)
        assertTrue(ShadowDialog.getLatestDialog() is LoginDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(bind.isShowing)
        assertFalse(assist.isFinishing)
    }

    @Test
    fun switchAccountScreen() {
        val uid = guestLogin()
        // The switch screen shows the logged-in guest's uid.
        var (assist, dialog) = openAccountScreen(ValreViaManager::goSwitchAccount)
        assertTrue(dialog is SwitchAccountDialog)
        assertEquals(uid.toString(), dialog.findViewById<TextView>(R.id.uid_tv).text.toString())
        // Switch hands over to the login dialog and keeps the activity, the same as on the bind
        // screen.
        dialog.click(R.id.switch_account_bt)
        assertTrue(ShadowDialog.getLatestDialog() is LoginDialog)
        assertFalse(dialog.isShowing)
        assertFalse(assist.isFinishing)

        openAccountScreen(ValreViaManager::goSwitchAccount).let { assist = it.first; dialog = it.second }
        // Continue closes the dialog and finishes the activity, so the player returns to the game.
        dialog.click(R.id.continue_to_game_bt)
        assertFalse(dialog.isShowing)
        assertTrue(assist.isFinishing)
    }
}
