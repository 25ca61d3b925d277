/*
 * Reports an analytics event each time the mobile number field gains focus; losing focus reports
 * nothing.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.hiido.Analytics

internal object MobileNumberFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            Analytics.reportEvent("60079988", "mobile_number_input_click")
        }
    }
}
