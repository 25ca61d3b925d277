package com.valrevia.sdk.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.valrevia.sdk.R
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.ui.login.LoginAssistActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The game calls [go] (e.g. ValreViaManager::goLogin); returns the started LoginAssistActivity and the dialog it shows. */
fun openAccountScreen(go: (Activity) -> Unit): Pair<LoginAssistActivity, Dialog> {
    val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
    go(game)
    val intent = shadowOf(game).nextStartedActivity
    shadowOf(game).clearNextStartedActivities() // Robolectric also lists it among the for-result starts
    val assist = Robolectric.buildActivity(LoginAssistActivity::class.java, intent).setup().get()
    return assist to ShadowDialog.getLatestDialog()
}

/** The player taps the view [id] of the dialog, which takes the click. */
fun Dialog.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

/** The player opens the login dialog, ticks the terms box and taps [buttonId]. */
fun tapLogin(buttonId: Int): Pair<LoginAssistActivity, Dialog> =
    openAccountScreen(ValreViaManager::goLogin).also { (_, dialog) ->
        dialog.findViewById<CheckBox>(R.id.terms_cb).isChecked = true
        dialog.click(buttonId)
    }

/** Hago engine phone login as the player does it: terms, number, send, the code the backend sent, login. */
fun phoneLogin(dialog: Dialog, typed: String) {
    dialog.findViewById<CheckBox>(R.id.terms_cb).isChecked = true
    dialog.findViewById<EditText>(R.id.phone_number_et).setText(typed)
    dialog.findViewById<Button>(R.id.send_verify_code_bt).performClick()
    var code: String? = null
    waitFor { TestGameApp.backend.smsCode("84$typed").also { code = it } != null }
    dialog.findViewById<EditText>(R.id.verify_code_et).setText(code)
    dialog.findViewById<Button>(R.id.phone_login_bt).performClick()
}

/** The player answers the sign-in page [activity] started last: returns the page's action. */
fun answerSignIn(activity: Activity, resultCode: Int, data: Intent = Intent()): String? {
    val started = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(started.intent, resultCode, data)
    return started.intent.action
}
