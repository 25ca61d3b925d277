/*
 * Receives the answer to LoginDialog.requestUserAuth and acts on it. A failed request just closes
 * the dialog and its activity. A response stores a per-uid verified flag under the same key that
 * LoginDialog.hasVerifiedIdentity reads, then either closes everything or opens the verification
 * page. All dialog and activity work is posted through MainHandler rather than done inside the
 * callback itself.
 */
package com.valrevia.sdk.ui.login

import androidx.core.content.edit
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.Constants
import com.valrevia.sdk.bean.BaseBean
import com.valrevia.sdk.bean.VerifyResult
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.util.MainHandler
import com.valrevia.sdk.util.UserInfoStore
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class IdentifyVerifyCallback(private val loginDialog: LoginDialog) :
    ICallback<BaseBean<VerifyResult>> {

    override fun onFailure(request: IRequest<BaseBean<VerifyResult>>, t: Throwable?) {
        Logger.i(
            LoginDialog.TAG,
            "ensureVerifyIdentifyStatus failed."
        )
        MainHandler.post {
            loginDialog.dismiss()
            loginDialog.activity.finish()
        }
    }

    override fun onResponse(response: IResponse<BaseBean<VerifyResult>>) {
        val result = response.result
        Logger.i(
            LoginDialog.TAG,
            "ensureVerifyIdentifyStatus success code: $result"
        )
        val data = result?.data
        // The flag is true only when result and data are both present and authStatus is 1001. A
        // missing body, missing data or any other status all count as unverified.
        if (result != null && data != null && data.authStatus == 1001L) {

            UserInfoStore.getPrefs().edit {
                putBoolean(
                    "${Constants.KEY_HAS_VERIFIED_IDENTIFY}_${ValreViaManager.uid}",
                    true
                )
            }

            MainHandler.post {
                loginDialog.dismiss()
                loginDialog.activity.finish()
            }
        } else {
            UserInfoStore.getPrefs().edit {
                putBoolean(
                    "${Constants.KEY_HAS_VERIFIED_IDENTIFY}_${ValreViaManager.uid}",
                    false
                )
            }

            MainHandler.post {
                loginDialog.openVerifyPage()
            }
        }
    }
}
