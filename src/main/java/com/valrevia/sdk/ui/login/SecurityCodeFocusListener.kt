/*
 * Reports an analytics event each time the security code field gains focus; losing focus reports
 * nothing.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.hiido.Analytics

internal object SecurityCodeFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            Analytics.reportEvent("60079988", "security_code_input_click")
        }
    }
}
