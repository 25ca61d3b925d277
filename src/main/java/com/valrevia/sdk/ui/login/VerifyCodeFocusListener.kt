package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.hiido.Analytics

/**
 * Reports an analytics event each time the verification-code field gains focus; losing focus
 * reports nothing at all.
 */
object VerifyCodeFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            Analytics.reportEvent("60079988", "mobile_bind_security_code_input_click")
        }
    }

}
