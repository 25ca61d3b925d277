// Stand-in for the Hago account SDK (hago_account): init registers the phone (type 1) and guest
// (type 2) login services; hagoAccountService refreshes, reports and ends the session. Accounts are
// kept in memory by AccountStore (error codes there). A test reads the SMS code last sent with
// HagoAccountCenter.lastSmsCode(countryCode, phone), e.g. ("84", "912345678") for the number
// "0084912345678" the login dialog builds. The guest's device id is a random id kept in the app's
// preferences ("hago_account_sdk", key "device_id").
package com.yy.hiyo.hago_account.sdk.global

import android.content.Context
import com.yy.hiyo.hago_account.sdk.login.bean.GuestParamsBean
import com.yy.hiyo.hago_account.sdk.login.bean.PhoneLoginParamsBean
import com.yy.hiyo.hagologin_core.bean.BaseLoginParamsBean
import com.yy.hiyo.hagologin_core.bean.BaseLoginResultBean
import com.yy.hiyo.hagologin_core.bean.BaseResultBean
import com.yy.hiyo.hagologin_core.bean.LoginResultBean
import com.yy.hiyo.hagologin_core.bean.RefreshTokenParamsBean
import com.yy.hiyo.hagologin_core.bean.RequestSmsParamsBean
import com.yy.hiyo.hagologin_core.callback.RequestCallback
import com.yy.hiyo.hagologin_core.common.SdkConfig
import com.yy.hiyo.hagologin_core.openapi.HagoLoginSdk
import com.yy.hiyo.hagologin_core.service.AccountStore
import com.yy.hiyo.hagologin_core.service.IBaseService
import java.util.UUID

object HagoAccountCenter {
    val hagoAccountService = HagoAccountService()

    /** env: nothing the stand-in reads (the SDK passes null). */
    @JvmStatic
    fun init(context: Context, env: Any?, config: SdkConfig, debug: Boolean) {
        val app = context.applicationContext ?: context
        HagoLoginSdk.registerService(1) { PhoneLoginService() }
        HagoLoginSdk.registerService(2) { GuestLoginService(deviceId(app)) }
    }

    @JvmStatic
    fun lastSmsCode(countryCode: String, phone: String): String? = AccountStore.lastSmsCode(countryCode, phone)

    private fun deviceId(context: Context): String {
        val prefs = context.getSharedPreferences("hago_account_sdk", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }
}

class HagoAccountService {
    /** The session's account, or null when signed out. */
    fun getLastLoginAccountInfo(): BaseLoginResultBean? = AccountStore.lastLogin()

    fun refreshToken(params: RefreshTokenParamsBean, callback: RequestCallback<LoginResultBean>) {
        AccountStore.answer(callback, AccountStore.refresh(params.uid, params.authToken, params.sessionKey))
    }

    fun logout() {
        AccountStore.logout()
    }
}

private class PhoneLoginService : IBaseService {
    override fun requestSms(params: RequestSmsParamsBean, callback: RequestCallback<BaseResultBean>) {
        AccountStore.answer(callback, AccountStore.sendSms(params.countryCode, params.phone))
    }

    override fun doLogin(params: BaseLoginParamsBean, callback: RequestCallback<LoginResultBean>) {
        if (params !is PhoneLoginParamsBean) return super.doLogin(params, callback)
        AccountStore.answer(
            callback,
            AccountStore.phoneLogin(params.countryCode, params.phone, params.smsCode, params.guestInfoBean)
        )
    }
}

private class GuestLoginService(private val deviceId: String) : IBaseService {
    override fun doLogin(params: BaseLoginParamsBean, callback: RequestCallback<LoginResultBean>) {
        if (params !is GuestParamsBean) return super.doLogin(params, callback)
        AccountStore.answer(callback, AccountStore.guestLogin(deviceId))
    }
}
