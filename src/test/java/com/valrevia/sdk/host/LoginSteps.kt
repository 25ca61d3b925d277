package com.valrevia.sdk.host

import android.app.Dialog
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.valrevia.sdk.R
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.ui.login.LoginAssistActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The game calls goLogin from its activity; returns the started LoginAssistActivity and its dialog. */
fun openLoginDialog(): Pair<LoginAssistActivity, Dialog> {
    val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
    ValreViaManager.goLogin(game)
    val intent = shadowOf(game).nextStartedActivity
    shadowOf(game).clearNextStartedActivities() // Robolectric also lists it among the for-result starts
    val activity = Robolectric.buildActivity(LoginAssistActivity::class.java, intent).setup().get()
    return activity to ShadowDialog.getLatestDialog()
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
