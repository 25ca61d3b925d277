/*
 * Handles the bind button. When the terms box is checked, it calls loginBySms with the number
 * stored at send time and the typed code, and it dismisses the dialog from that callback.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.valrevia.sdk.R
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.hiido.Analytics

class PhoneLoginClickListener(
    private val dialog: MobileBindDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (dialog.findViewById<CheckBox>(R.id.bind_terms_cb).isChecked) {
            val verifyCode = dialog.findViewById<EditText>(R.id.bind_verify_code_et).text.toString()
            // A null engine skips the call, leaving the dialog open; phoneNumber is empty if no
            // code was sent.
            dialog.loginEngine?.loginBySms(dialog.phoneNumber, verifyCode) {
                dialog.dismiss()
            }
        } else {
            Logger.i("BindPhoneDialog", "phone_login_bt clicked but terms_cb not selected")
        }

        // Reported on every click, whether or not the terms box was checked.
        Analytics.reportEvent("60079988", "bind_button_click")
    }

}
