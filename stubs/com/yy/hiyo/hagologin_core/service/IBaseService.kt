// Stand-in for the Hago login SDK (hagologin_core): a login service. What a service does not
// support fails with errorCode "-1".
package com.yy.hiyo.hagologin_core.service

import android.app.Activity
import android.content.Intent
import com.yy.hiyo.hagologin_core.bean.BaseLoginParamsBean
import com.yy.hiyo.hagologin_core.bean.BaseResultBean
import com.yy.hiyo.hagologin_core.bean.LoginResultBean
import com.yy.hiyo.hagologin_core.bean.RequestSmsParamsBean
import com.yy.hiyo.hagologin_core.callback.RequestCallback

interface IBaseService {
    fun requestSms(params: RequestSmsParamsBean, callback: RequestCallback<BaseResultBean>) {
        AccountStore.answer(callback, BaseResultBean(AccountStore.ERR_FAILED, "not supported"))
    }

    fun doLogin(params: BaseLoginParamsBean, callback: RequestCallback<LoginResultBean>) {
        AccountStore.answer(callback, LoginResultBean(AccountStore.ERR_FAILED, "not supported"))
    }

    /** Starts a third-party sign-in on the activity; its result comes back through onActivityResult. */
    fun doLogin(activity: Activity, callback: RequestCallback<LoginResultBean>) {
        AccountStore.answer(callback, LoginResultBean(AccountStore.ERR_FAILED, "not supported"))
    }

    /** True when the result was this service's. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    fun release() {}
}
