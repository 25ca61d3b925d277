/*
 * Handles a tap on the Facebook icon of LoginDialog. If the current user already came from the
 * Facebook channel, it just closes the dialog and its activity. Otherwise it logs out and starts a
 * Facebook login, whose callback closes both.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.hiido.Analytics

class FacebookLoginClickListener(private val loginDialog: LoginDialog) : View.OnClickListener {

    override fun onClick(v: View?) {

        if (!loginDialog.isChannelDifferent(Constants.LoginChannel.CHANNEL_TYPE_FB)) {
            Logger.i(LoginDialog.TAG, "has logged by this channel: facebook")

            loginDialog.dismiss()
            loginDialog.activity.finish()
        } else {
            Logger.i(LoginDialog.TAG, "perform facebook login")

            ValreViaManager.logout()
            loginDialog.loginEngine?.doLoginWithPlatform(
                loginDialog.activity, ThirdPlatform.FACEBOOK
            ) {
                loginDialog.dismiss()
                loginDialog.activity.finish()
            }
        }
        // Reported in both branches, after the login has been started or skipped.
        Analytics.reportEvent("60079988", "fb_login_click")
    }
}
