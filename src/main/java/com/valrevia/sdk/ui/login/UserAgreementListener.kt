/*
 * Reports a user agreement click under the same event name as UserAgreementLinkListener.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.hiido.Analytics

internal object UserAgreementListener : View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.reportEvent("60079988", "login_page_user_agreement_click")
    }
}
