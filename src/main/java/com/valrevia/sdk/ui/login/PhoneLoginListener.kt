/*
 * Handles the phone login button: nothing is attempted unless the terms box is checked, then, when
 * isChannelDifferent is true for the phone channel, it logs out and logs in by SMS with the stored
 * phone number and the typed code; otherwise it closes the dialog and activity.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.login2.Logger

internal class PhoneLoginListener(private val dialog: LoginDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val termsCb = dialog.findViewById<CheckBox>(R.id.terms_cb)
        if (termsCb.isChecked) {
            if (dialog.isChannelDifferent(Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER)) {
                Logger.i("LoginDialog", "perform phone number login")
                ValreViaManager.logout()
                val verifyCodeEt = dialog.findViewById<EditText>(R.id.verify_code_et)
                // The code is read as typed, so an empty field passes an empty string.
                val verifyCode = verifyCodeEt.text.toString()
                dialog.loginEngine?.doLoginBySms(dialog.phoneNumber, verifyCode) {
                    // On a review channel without verified identity, the dialog stays open and
                    // asks for user authentication instead of closing.
                    if (dialog.isReviewChannel() && !dialog.hasVerifiedIdentity()) {
                        dialog.requestUserAuth()
                    } else {
                        dialog.dismiss()
                        dialog.activity.finish()
                    }
                }
            } else {
                Logger.i("LoginDialog", "has logged by this channel: guest")
                dialog.dismiss()
                dialog.activity.finish()
            }
        } else {
            // With the terms box unchecked the click only logs this line and reports the event
            // below.
            Logger.i("LoginDialog", "phone_login_bt clicked but terms_cb not selected")
        }
        // Reported on every click, including when the terms box is unchecked.
        Analytics.reportEvent("60079988", "entry_button_click")
    }
}
