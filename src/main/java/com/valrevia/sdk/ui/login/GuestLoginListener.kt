/*
 * Handles a click on the guest login control: when isChannelDifferent is true for the guest
 * channel it logs out and requests a guest login, otherwise it closes the dialog and its activity
 * at once.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.login2.Logger

internal class GuestLoginListener(private val dialog: LoginDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (dialog.isChannelDifferent(Constants.LoginChannel.CHANNEL_GUEST)) {
            Logger.i("LoginDialog", "perform guest login")
            ValreViaManager.logout()
            // With a null loginEngine no login starts and the dialog stays open.
            dialog.loginEngine?.guestLogin {
                dialog.dismiss()
                dialog.activity.finish()
            }
        } else {
            Logger.i("LoginDialog", "has logged by this channel: guest")
            dialog.dismiss()
            dialog.activity.finish()
        }
        Analytics.reportEvent("60079988", "guest_login_click")
    }
}
