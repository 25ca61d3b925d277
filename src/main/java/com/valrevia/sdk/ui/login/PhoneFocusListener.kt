package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.hiido.Analytics

/**
 * Reports an analytics event each time the phone-number field gains focus; losing focus reports
 * nothing.
 */
object PhoneFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            Analytics.reportEvent("60079988", "mobile_bind_input_click")
        }
    }

}
