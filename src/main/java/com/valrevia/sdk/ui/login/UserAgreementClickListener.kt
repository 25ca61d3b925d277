package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.hiido.Analytics

/**
 * Reports a user-agreement analytics event when the terms text view is clicked.
 */
object UserAgreementClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.reportEvent("60079988", "bind_page_user_agreement_click")
    }
}
