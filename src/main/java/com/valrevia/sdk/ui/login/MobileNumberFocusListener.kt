package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.report.Analytics

internal object MobileNumberFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            Analytics.track("60079988", "mobile_number_input_click")
        }
    }
}
