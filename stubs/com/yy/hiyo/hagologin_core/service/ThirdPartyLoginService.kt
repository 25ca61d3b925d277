// Stand-in for the Hago login SDK (hagologin_core): the Facebook / Google login service.
// doLogin starts the provider's sign-in page with activity.startActivityForResult(Intent(action),
// requestCode); the page's result reaches onActivityResult (the Hago login engine forwards it from
// AeFragmentActivity's interceptor). RESULT_OK with the extras "user_id" and one of "token",
// "id_token", "code" signs that provider's account in (AccountStore.thirdPartyLogin);
// RESULT_CANCELED answers "300"; anything else "-1".
package com.yy.hiyo.hagologin_core.service

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.yy.hiyo.hagologin_core.bean.LoginResultBean
import com.yy.hiyo.hagologin_core.callback.RequestCallback

class ThirdPartyLoginService(
    private val provider: String,
    private val action: String,
    private val requestCode: Int
) : IBaseService {
    private var pending: RequestCallback<LoginResultBean>? = null

    override fun doLogin(activity: Activity, callback: RequestCallback<LoginResultBean>) {
        pending = callback
        try {
            activity.startActivityForResult(Intent(action), requestCode)
        } catch (e: ActivityNotFoundException) {
            pending = null
            AccountStore.answer(callback, LoginResultBean(AccountStore.ERR_FAILED, "no $provider sign-in page"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != this.requestCode) return false
        val callback = pending ?: return false
        pending = null
        val userId = data?.getStringExtra("user_id")
        val credential = listOf("token", "id_token", "code")
            .mapNotNull { data?.getStringExtra(it) }
            .firstOrNull { it.isNotEmpty() }
        val result = when {
            resultCode == Activity.RESULT_CANCELED -> LoginResultBean(AccountStore.ERR_CANCELED, "$provider sign-in canceled")
            resultCode != Activity.RESULT_OK || userId.isNullOrEmpty() || credential == null ->
                LoginResultBean(AccountStore.ERR_FAILED, "$provider sign-in failed")
            else -> AccountStore.thirdPartyLogin(provider, userId)
        }
        AccountStore.answer(callback, result)
        return true
    }

    override fun release() {
        pending = null
    }
}
