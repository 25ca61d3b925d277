/*
 * Handles a click on the Google login control: when isChannelDifferent is true for the Google
 * channel it logs out and starts a platform login, otherwise it closes the dialog and finishes its
 * activity right away.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.login2.Logger

internal class GoogleLoginListener(private val dialog: LoginDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (dialog.isChannelDifferent(Constants.LoginChannel.CHANNEL_TYPE_GP)) {
            Logger.i("LoginDialog", "perform google login")
            ValreViaManager.logout()
            // With a null loginEngine nothing starts and the dialog stays open; the dialog and
            // activity close only through this callback.
            dialog.loginEngine?.doLoginWithPlatform(dialog.activity, ThirdPlatform.GOOGLE) {
                dialog.dismiss()
                dialog.activity.finish()
            }
        } else {
            Logger.i("LoginDialog", "has logged by this channel: google")
            dialog.dismiss()
            dialog.activity.finish()
        }
        // Reported after both branches, so every click is counted.
        Analytics.reportEvent("60079988", "gp_login_click")
    }
}
