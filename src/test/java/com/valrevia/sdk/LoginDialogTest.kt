/*
 * Exercises the login dialog, opened through openAccountScreen with goLogin or through tapLogin,
 * against the backend TestGameApp holds. Outcomes are read from the callback strings in app.events
 * and from the requests the backend recorded. Background replies arrive off the main thread, so
 * tests wait with waitFor or sleep briefly and then idle the main looper before comparing exact
 * lists. Tests that log in end with logout, because ValreViaManager keeps its login across tests
 * in the JVM.
 */
package com.valrevia.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.host.openAccountScreen
import com.valrevia.sdk.host.tapLogin
import com.valrevia.sdk.host.waitFor
import com.valrevia.sdk.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class LoginDialogTest {

    private val app get() = RuntimeEnvironment.getApplication() as TestGameApp
    private val backend get() = TestGameApp.backend
    /**
     * The channel names come from the constants, so the expected event strings follow whatever
     * those constants hold.
     */
    private val fb = Constants.LoginChannel.CHANNEL_TYPE_FB
    private val gp = Constants.LoginChannel.CHANNEL_TYPE_GP

    /** Phone login: send button follows the number, terms gate sending and login, countdown, 4 digits, wrong code tip, success. */
    @Test
    fun phoneLogin() {
        val (activity, d) = openAccountScreen(ValreViaManager::goLogin)
        val number = d.findViewById<EditText>(R.id.phone_number_et)
        val send = d.findViewById<Button>(R.id.send_verify_code_bt)
        val code = d.findViewById<EditText>(R.id.verify_code_et)
        val login = d.findViewById<Button>(R.id.phone_login_bt)
        val terms = d.findViewById<CheckBox>(R.id.terms_cb)

        // A number turns on the send button; clearing it turns the button off and shows the
        // invalid number tip.
        number.setText("912340001")
        assertTrue(send.isEnabled)
        number.setText("")
        assertFalse(send.isEnabled)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.invalid_phone_number_tv).visibility)
        number.setText("912340001")
        // With the terms unticked the tap sends nothing, so the button stays enabled instead of
        // starting its countdown.
        send.performClick()
        assertTrue("terms unchecked: nothing sent", send.isEnabled)

        terms.isChecked = true
        send.performClick()
        // The backend stores the sent code under "84" plus the number, because the dialog adds the
        // country code.
        waitFor { backend.smsCode("84912340001") != null }
        val sms = backend.smsCode("84912340001")!!
        assertFalse(send.isEnabled)
        // After sending, the button is disabled and shows a 60 second countdown. Running 61
        // seconds of looper time moves it past the end, to the resend text, and enables it again.
        assertEquals(activity.getString(R.string.send_verify_code_bt_waiting_text, 60), send.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(activity.getString(R.string.send_verify_code_bt_resend_text), send.text.toString())
        assertTrue(send.isEnabled)

        // Three digits keep login off; four turn it on.
        code.setText("123")
        assertFalse(login.isEnabled)
        // Picks a four digit code sure to be wrong: "1111" if the real one is "0000", otherwise
        // "0000".
        code.setText(if (sms == "0000") "1111" else "0000")
        assertTrue(login.isEnabled)
        login.performClick()
        waitFor { app.events.isNotEmpty() }
        // The wrong code fails with 4:12, shows the expired code tip and keeps the dialog open.
        assertEquals(listOf("loginFailed:0:PhoneNumber:4:12"), app.events)
        assertEquals(app.getString(R.string.login_failed_tips_smscode_expire), ShadowToast.getTextOfLatestToast())
        assertTrue(d.isShowing)

        code.setText(sms)
        // The click with the terms unticked sends no request, which is why the smsAuth count below
        // is 2: the wrong code and the right one.
        terms.isChecked = false
        login.performClick()
        terms.isChecked = true
        login.performClick()
        waitFor { app.events.size > 1 }
        // The short sleep and idle let any late or duplicate callback arrive before the exact
        // event list is compared.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loginFailed:0:PhoneNumber:4:12", "loginSuccess:0:PhoneNumber"), app.events)
        assertEquals(2, backend.requests.count { it.path.endsWith("/login/smsAuth") })
        assertFalse(d.isShowing)
        assertTrue(activity.isFinishing)
        ValreViaManager.logout()
    }

    /** On a phone's screen the dialog spans the window width and shows the guest icon; it opens with the terms
     *  unticked and the third-party/guest buttons off; the box enables them; guest login; a second tap while a guest just closes. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xxhdpi")
    fun guestLogin() {
        val (activity, d) = openAccountScreen(ValreViaManager::goLogin)
        val guest = d.findViewById<View>(R.id.guest_login_iv)!!
        shadowOf(Looper.getMainLooper()).idle()
        // Under the 360dp wide phone qualifier, the dialog's window is as wide as the screen.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, d.window!!.attributes.width)
        assertTrue("guest icon laid out", guest.width > 0)
        val terms = d.findViewById<CheckBox>(R.id.terms_cb)
        val tip = d.findViewById<View>(R.id.terms_cb_not_check_tip_tv)
        assertFalse(terms.isChecked)
        // Guest, Facebook and Google are all disabled while the box is unticked, and the reminder
        // tip shows.
        assertFalse(guest.isEnabled || d.findViewById<View>(R.id.fb_login_iv).isEnabled || d.findViewById<View>(R.id.gp_login_iv).isEnabled)
        assertEquals(View.VISIBLE, tip.visibility)
        // A real touch is used here because performClick would fire even on the disabled icon.
        touch(guest)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("terms unticked: nobody logged in", app.events.isEmpty() && d.isShowing)
        // Ticking the box enables all three icons and hides the tip.
        terms.isChecked = true
        assertTrue(guest.isEnabled && d.findViewById<View>(R.id.fb_login_iv).isEnabled && d.findViewById<View>(R.id.gp_login_iv).isEnabled)
        assertEquals(View.GONE, tip.visibility)
        touch(guest)
        waitFor { app.events.isNotEmpty() }
        assertEquals(listOf("loginSuccess:0:hd"), app.events)
        assertFalse(d.isShowing)
        assertTrue(activity.isFinishing)

        // A second tap while a guest is logged in just closes the dialog and finishes its
        // activity: no second guestAuth request and no new event.
        val (again, d2) = tapLogin(R.id.guest_login_iv)
        assertFalse(d2.isShowing)
        assertTrue(again.isFinishing)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, backend.requests.count { it.path.endsWith("/login/guestAuth") })
        assertEquals(1, app.events.size)
        ValreViaManager.logout()
    }

    /** Facebook through the sign-in result: cancelled, then signed in; then Google. */
    @Test
    fun facebookAndGoogleLogin() {
        val (activity, d) = tapLogin(R.id.fb_login_iv)
        // The Facebook icon starts a sign-in page for result. Cancelling it with no data reports
        // loginCanceled and leaves the dialog up for another try.
        var started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.stub.SIGN_IN", started.intent.action)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        waitFor { app.events.isNotEmpty() }
        assertEquals(listOf("loginCanceled:0:$fb"), app.events)
        assertTrue(d.isShowing)

        // The second tap reuses the same dialog. The token from the sign-in result goes to
        // thirdpartyAuth as access_token.
        d.findViewById<View>(R.id.fb_login_iv).performClick()
        started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("token", "fb-token").putExtra("user_id", "fb-user-1"))
        waitFor { app.events.size > 1 }
        assertEquals("loginSuccess:0:$fb", app.events[1])
        assertEquals("fb-token", backend.requests.last { it.path.endsWith("/login/thirdpartyAuth") }.params["access_token"])
        assertFalse(d.isShowing)
        assertTrue(activity.isFinishing)
        // Logging out here adds a logOut event carrying the Facebook user's uid, which the Google
        // check below expects after the first two events.
        ValreViaManager.logout()

        val (gActivity, gd) = tapLogin(R.id.gp_login_iv)
        started = shadowOf(gActivity).nextStartedActivityForResult
        assertEquals("com.google.android.gms.stub.SIGN_IN", started.intent.action)
        shadowOf(gActivity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("user_id", "gp-user-1").putExtra("id_token", "gp-id-token"))
        waitFor { app.events.size > 3 }
        // Events 0 and 1 are the Facebook cancel and success, so dropping them leaves the logout
        // and the Google success, in that order.
        assertEquals(listOf("logOut:${app.users[0].uid}", "loginSuccess:0:$gp"), app.events.drop(2))
        assertFalse(gd.isShowing)
        assertTrue(gActivity.isFinishing)
        ValreViaManager.logout()
    }

    /** The two quoted terms in terms_tv open WebViewActivity with their URLs. */
    @Test
    fun termsLinksOpenWebPages() {
        val (activity, d) = openAccountScreen(ValreViaManager::goLogin)
        val tv = d.findViewById<TextView>(R.id.terms_tv)
        val text = tv.text as Spanned
        // Each clickable span is clicked in text order, and the WebViewActivity intent it starts
        // is consumed, so the list holds the two target URLs in the order they appear.
        val urls = text.getSpans(0, text.length, ClickableSpan::class.java).map {
            it.onClick(tv!!)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component?.className)
            intent.getStringExtra("target_url")
        }
        assertEquals(listOf(
            "https://www.publisher.example/a/license/register-user-android.html",
            "https://www.publisher.example/a/license/register-policy-android.html"), urls)
    }

    /** A finger's tap, which a disabled view ignores (performClick would not). */
    private fun touch(v: View) {
        // A down and an up at (1, 1) inside the view, both at time 0. The looper is idled so that
        // the click the up event triggers has run before the caller checks.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { v.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
