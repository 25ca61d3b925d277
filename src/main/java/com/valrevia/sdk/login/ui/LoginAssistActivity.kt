/*
 * Shows one account dialog per launch. onCreate reads an operation code from the launching intent
 * and opens the login, third-party bind or switch-account dialog, passing this activity as its
 * host. Both lifecycle callbacks log through Logger.logProxy when it is set, else through logcat.
 */
package com.valrevia.sdk.login.ui

import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.ui.login.ThirdPartyBindDialog
import com.valrevia.sdk.ui.login.LoginDialog
import com.valrevia.sdk.ui.login.SwitchAccountDialog

import android.os.Bundle
import android.util.Log

import com.valrevia.sdk.callback.IValreViaLog
import com.valrevia.sdk.Constants

import tv.athena.platform.components.AeFragmentActivity

class LoginAssistActivity : AeFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use the game's logger if one is registered, otherwise fall back to logcat
        val log: IValreViaLog? = Logger.logProxy
        if (log == null) {
            Log.i("LoginAssistActivity", "onCreate")
        } else {
            log.i("LoginAssistActivity", "onCreate")
        }
        // A missing extra falls back to OPERATION_LOGIN; a code matching none of the three
        // branches opens no dialog.
        var operation = intent.getIntExtra(Constants.KEY_ACCOUNT_OPERATION, Constants.Operation.OPERATION_LOGIN)
        when(operation) {
            Constants.Operation.OPERATION_LOGIN -> LoginDialog(this).show()
            Constants.Operation.OPERATION_BIND -> ThirdPartyBindDialog(this).show()
            Constants.Operation.OPERATION_SWITCH -> SwitchAccountDialog(this).show()
        }
    }

    override fun onDestroy() {
        val log: IValreViaLog? = Logger.logProxy
        if (log == null) {
            Log.i("LoginAssistActivity", "onDestroy")
        } else {
            log.i("LoginAssistActivity", "onDestroy")
        }
        // The log entry is written before super.onDestroy runs the base teardown.
        super.onDestroy()
    }
}
