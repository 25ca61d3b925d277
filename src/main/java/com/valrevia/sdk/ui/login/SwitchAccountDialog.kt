/*
 * Shows the current uid and offers two exits: switching opens a new LoginDialog on the same
 * activity, continuing dismisses this dialog and finishes the activity.
 */
package com.valrevia.sdk.ui.login

import android.widget.Button
import android.widget.TextView
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.i.BaseDialog
import tv.athena.platform.components.AeFragmentActivity

class SwitchAccountDialog(private val activity: AeFragmentActivity) : BaseDialog(activity) {

    init {
        setContentView(R.layout.layout_switch_account)
        val uidTextView = findViewById<TextView>(R.id.uid_tv)
        // With no user info this shows the text "null", since toString on a null value yields it.
        uidTextView.text = ValreViaManager.getUserInfo()?.uid.toString()
        findViewById<Button>(R.id.switch_account_bt).setOnClickListener {
            // Ignores the click once the activity is going away, so no new dialog opens.
            if (activity.isDestroyed || activity.isFinishing) {
                return@setOnClickListener
            }
            // Dropping the dismiss listener keeps a caller's listener from running when this
            // dialog is replaced.
            this@SwitchAccountDialog.setOnDismissListener(null)
            LoginDialog(activity).show()
            this@SwitchAccountDialog.dismiss()
        }
        findViewById<Button>(R.id.continue_to_game_bt).setOnClickListener {
            this@SwitchAccountDialog.dismiss()
            activity.finish()
        }
    }
}
