/*
 * Hosts one account dialog, chosen by an integer intent extra: login, third-party bind or account
 * switch. When the extra is absent it falls back to login. The activity shows no content of its
 * own and finishes when a result arrives with request code 10000 and result code 1001.
 */
package com.valrevia.sdk.ui.login

import android.content.Intent
import android.os.Bundle
import com.valrevia.sdk.login2.Logger
import tv.athena.platform.components.AeFragmentActivity

class LoginAssistActivity : AeFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger.i(TAG, "onCreate")

        val accountOperation = intent.getIntExtra(KEY_ACCOUNT_OPERATION, ACCOUNT_LOGIN)
        // A value other than 1, 2 or 3 matches no branch, so no dialog is shown and the activity
        // stays open.
        when (accountOperation) {
            ACCOUNT_LOGIN ->
                LoginDialog(this).show()
            ACCOUNT_BIND ->
                ThirdPartyBindDialog(this).show()
            ACCOUNT_SWITCH ->
                SwitchAccountDialog(this).show()
        }
    }

    override fun onDestroy() {
        Logger.i(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_BOUND && resultCode == RESULT_CODE_BOUND) {
            finish()
        }
    }

    companion object {
        private const val TAG = "LoginAssistActivity"

        const val KEY_ACCOUNT_OPERATION = "account_operation"
        const val ACCOUNT_LOGIN = 1
        const val ACCOUNT_BIND = 2
        const val ACCOUNT_SWITCH = 3

        const val REQUEST_CODE_BOUND = 10000
        const val RESULT_CODE_BOUND = 1001
    }

}
