package com.valrevia.sdk

import com.valrevia.sdk.host.Hago2GameApp
import com.valrevia.sdk.host.tapLogin
import com.valrevia.sdk.host.waitFor
import com.yy.hiyo.hago_account.sdk.global.HagoAccountCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 3 on the hago2 engine, which the stored boss config reply selects (tests in EngineLoginTest), and its refresh at the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Hago2GameApp::class)
class Hago2EngineTest : EngineLoginTest(
    // the account SDK's wrong-code error maps to 11 with type 3, shown as the common tip; and
    // this engine reports a cancelled sign-in (account SDK code "300") as a failure with -1
    engineType = 2, wrongCodeFailure = "loginFailed:0:PhoneNumber:3:11", wrongCodeTip = R.string.login_failed_tips_common_err,
    cancelEvent = "loginFailed:0:facebook:3:-1"
) {
    // the login dialog prefixes "0084"; the engine splits off country code "84"
    override fun smsCode(number: String): String? = HagoAccountCenter.lastSmsCode("84", number)

    @Test
    fun guestStaysAGuestAfterTheNextStartRefreshesItsToken() {
        tapLogin(R.id.guest_login_iv)
        waitFor { app.events.isNotEmpty() }
        nextStart(app)
        waitFor { app.events.size == 2 }
        assertEquals(listOf("loginSuccess:0:hd", "loginSuccess:0:hd"), app.events)
        assertTrue(ValreViaManager.needBindAccount())
    }
}
