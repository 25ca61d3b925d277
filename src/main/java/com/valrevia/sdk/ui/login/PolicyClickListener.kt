package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.hiido.Analytics

/**
 * Click listener set on the terms text after its policy link is tapped; it only reports an
 * analytics event.
 */
object PolicyClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.reportEvent("60079988", "bind_page_user_agreement_click")
    }
}
