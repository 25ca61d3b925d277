/*
 * Acts on the identity-verification result the page sends, choosing a branch by its numeric code,
 * then replies with a ResultData of code 0 and empty strings. Code 1001 marks the current uid as
 * verified and closes the host with the bound result. Code -1001 closes the host and logs out. Any
 * other code, or a result Gson cannot give, shows a failure toast and logs out but leaves the host
 * open.
 */
package com.valrevia.sdk.web.jsevent

import android.app.Activity
import android.widget.Toast
import androidx.core.content.edit
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.Constants
import com.valrevia.sdk.R
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.ui.login.LoginAssistActivity
import com.valrevia.sdk.util.JsonHelper
import com.valrevia.sdk.util.UserInfoStore
import com.valrevia.sdk.web.JsMethod
import com.valrevia.sdk.web.JsMethods
import com.valrevia.sdk.web.ResultData
import tv.athena.annotation.ProguardKeepClass

class SetVerifyResultEvent : BaseEvent {
    companion object {
        private const val TAG = "SetVerifyResultEvent"
    }

    override fun method(): JsMethod {
        return JsMethods.BaseMethods.setVerifyResult
    }

    override fun jsCall(
        paramJson: String,
        callbackName: String,
        context: String,
        host: Activity
    ): String? {
        Logger.i(TAG, "jsCall data : $paramJson")

        val result = JsonHelper.gson.fromJson(paramJson, VerifyResultBean::class.java)

        Logger.i(TAG, "jsCall data : $result")

        when {
            result?.code == 1001L -> {
                // The key ends with the uid, so each account keeps its own flag; edit { } applies
                // the change asynchronously.
                UserInfoStore.getPrefs().edit {
                    putBoolean("${Constants.KEY_HAS_VERIFIED_IDENTIFY}_${ValreViaManager.uid}", true)
                }
                // setResult must come before finish() for the calling activity to receive
                // RESULT_CODE_BOUND.
                host.setResult(LoginAssistActivity.RESULT_CODE_BOUND)
                host.finish()
            }
            result?.code == -1001L -> {
                Logger.i(TAG, "Verify failed : $result")
                host.finish()
                ValreViaManager.logout()
            }
            else -> {
                Logger.i(TAG, "Verify failed : $result")
                Toast.makeText(
                    ValreViaManager.application,
                    R.string.verify_failed_tip,
                    Toast.LENGTH_LONG
                ).show()
                ValreViaManager.logout()
            }
        }

        return JsonHelper.gson.toJson(ResultData(0, "", ""))
    }


    @ProguardKeepClass
    data class VerifyResultBean(
        val code: Long,
        val msg: String
    )
}
