/*
 * Shows a dialog that offers to link the current account to a phone, Facebook or Google, or to
 * continue or switch accounts. Building it inflates the layout, wires every button and reports a
 * page-show event, and each button reports its own event. The phone and switch-account paths open
 * another dialog and clear the dismiss listener before dismissing this one. The Facebook and
 * Google paths hand off to the login engine, which dismisses this dialog from its callback.
 */
package com.valrevia.sdk.ui.login

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.i.BaseDialog
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.loginengine.ILoginEngineService
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import tv.athena.core.axis.Axis
import tv.athena.platform.components.AeFragmentActivity

class ThirdPartyBindDialog(private val activity: AeFragmentActivity) : BaseDialog(activity) {

    /**
     * Resolved once, on first use. It stays null when no ILoginEngineService is registered, and
     * then the Facebook and Google buttons only log and report their event.
     */
    private val loginEngineLazy = lazy {
        Axis.getService(ILoginEngineService::class.java)?.loginEngine
    }

    private fun getLoginEngine(): BaseLoginEngine? = loginEngineLazy.value

    init {
        setContentView(R.layout.layout_bind_third_party)
        bindViews()
        Analytics.reportEvent("60079988", "bind_page_show")
    }

    private fun bindViews() {
        findViewById<TextView>(R.id.uid_tv).text = ValreViaManager.getUserInfo()?.uid.toString()
        findViewById<Button>(R.id.continue_to_game_bt).setOnClickListener {
            Analytics.reportEvent("60079988", "bind_page_continue_click")
            dismiss()
            // Finishes the hosting activity as well, not just this dialog.
            activity.finish()
        }
        findViewById<View>(R.id.bind_phone_reference_view).setOnClickListener {
            MobileBindDialog(activity).show()
            // Cleared before dismiss so that any listener set on this dialog does not run when it
            // hands over to the phone-binding dialog.
            setOnDismissListener(null)
            dismiss()
            Analytics.reportEvent("60079988", "mobile_bind_click")
        }
        findViewById<View>(R.id.bind_fb_reference_view).setOnClickListener(FacebookBindListener(this))
        findViewById<View>(R.id.bind_gp_reference_view).setOnClickListener(GoogleBindListener(this))
        findViewById<Button>(R.id.switch_account_bt).setOnClickListener {
            // Opens LoginDialog only while the activity is still alive, because a new dialog
            // window cannot be shown on a finishing or destroyed activity.
            if (activity.isDestroyed.not() && activity.isFinishing.not()) {
                setOnDismissListener(null)
                LoginDialog(activity).show()
                dismiss()
            }
        }
    }

    /**
     * Holds the dialog so it can reach the private activity and getLoginEngine. The dialog closes
     * only when the engine invokes the callback. The click event is reported right after the call,
     * whether or not an engine exists.
     */
    private class FacebookBindListener(private val dialog: ThirdPartyBindDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            Logger.i("BindAccountDialog", "perform facebook login")
            dialog.getLoginEngine()?.loginWithPlatform(dialog.activity, ThirdPlatform.FACEBOOK) {
                dialog.dismiss()
            }
            Analytics.reportEvent("60079988", "fb_bind_click")
        }
    }

    /**
     * Follows the Facebook flow, using ThirdPlatform.GOOGLE and its own event name.
     */
    private class GoogleBindListener(private val dialog: ThirdPartyBindDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            Logger.i("BindAccountDialog", "perform google login")
            dialog.getLoginEngine()?.loginWithPlatform(dialog.activity, ThirdPlatform.GOOGLE) {
                dialog.dismiss()
            }
            Analytics.reportEvent("60079988", "gp_bind_click")
        }
    }

    companion object

}
