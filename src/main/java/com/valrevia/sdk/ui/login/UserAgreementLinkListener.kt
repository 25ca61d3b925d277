package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.report.Analytics

internal object UserAgreementLinkListener : View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.track("60079988", "login_page_user_agreement_click")
    }
}
