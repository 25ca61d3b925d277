/*
 * Connects the app's login flow to the Hago account SDK. Construction sets up the account center
 * and the Facebook and Google config centers, and a lazily created ILoginApi supplies a service
 * for each channel: guest, SMS phone, Facebook and Google. Each login path builds a request, waits
 * for a RequestCallback and, on errorCode "0", passes the result to handleLoginResult, which
 * stores user and login info through UserInfoStore and reports success through LoginCallbackImpl.
 * Any other code is translated by mapErrorCode and reported as a failure. A LoginInfo whose uid is
 * not -1 makes SMS and platform logins report TYPE_BINDING, and SMS login also sends it as a
 * BindGuestAccountBean.
 */
package com.valrevia.sdk.loginengine.hago2

import android.content.Intent
import com.valrevia.sdk.Constants.Account.TYPE_BINDING
import com.valrevia.sdk.Constants.Account.TYPE_LOGIN
import com.valrevia.sdk.Constants.LoginChannel.CHANNEL_GUEST
import com.valrevia.sdk.Constants.LoginChannel.CHANNEL_TYPE_FB
import com.valrevia.sdk.Constants.LoginChannel.CHANNEL_TYPE_GP
import com.valrevia.sdk.Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.util.UserInfoStore
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login2.LoginCallbackImpl
import com.valrevia.sdk.loginengine.LoginEngineType
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import com.yy.hiyo.hago_account.sdk.global.HagoAccountCenter
import com.yy.hiyo.hago_account.sdk.login.bean.GuestParamsBean
import com.yy.hiyo.hago_account.sdk.login.bean.PhoneLoginParamsBean
import com.yy.hiyo.hagologin_core.bean.BaseLoginResultBean
import com.yy.hiyo.hagologin_core.bean.BaseResultBean
import com.yy.hiyo.hagologin_core.bean.BindGuestAccountBean
import com.yy.hiyo.hagologin_core.bean.LoginResultBean
import com.yy.hiyo.hagologin_core.bean.RefreshTokenParamsBean
import com.yy.hiyo.hagologin_core.bean.RequestSmsParamsBean
import com.yy.hiyo.hagologin_core.callback.RequestCallback
import com.yy.hiyo.hagologin_core.common.SdkConfig
import com.yy.hiyo.hagologin_core.openapi.HagoLoginSdk
import com.yy.hiyo.hagologin_core.openapi.ILoginApi
import com.yy.hiyo.hagologin_core.service.IBaseService
import com.yy.hiyo.thirdparty_facebook.global.FacebookConfigCenter
import com.yy.hiyo.thirdparty_google.global.GoogleConfigCenter
import tv.athena.core.interceptor.ActivityResultCallback
import tv.athena.platform.components.AeFragmentActivity

// 对接Hago新账号体系
class HagoLoginEngine : BaseLoginEngine() {
    /**
     * The lazy body runs only when loginApi is first read, which is after the init block below has
     * initialized HagoAccountCenter.
     */
    private val loginApi: ILoginApi by lazy { HagoLoginSdk.createApi() }
    private val engineType = LoginEngineType.HAGO_SDK

    /**
     * Later pairs in hashMapOf overwrite earlier pairs with the same key, so "-1" ends up mapped
     * to -99 rather than 20.
     */
    private val errorCodeMap: HashMap<String, Int> by lazy {
        hashMapOf(
            "-1" to 20,
            "101" to 12,
            "103" to 11,
            "104" to -1,
            "105" to -1,
            "106" to -1,
            "107" to -1,
            "300" to -1,
            "-1" to -99,
            "202" to -3,
            "203" to -3,
            "201" to -3,
            "400" to 7
            )
    }

    /**
     * Runs for every engine instance, so each construction repeats the account-center and platform
     * initialization.
     */
    init {
        // initialize sdk
        HagoAccountCenter.init(
            ValreViaManager.application,
            null,
            SdkConfig(
                ValreViaManager.loginAppId,
                ValreViaManager.hiidoAppKey,
                ValreViaManager.getAppVersion(),
                ValreViaManager.appName
            ),
            ValreViaManager.debuggable
        )


        // fbinit
        FacebookConfigCenter.init()
        GoogleConfigCenter.init()
    }

    /**
     * A uid of -1 means there is no existing account to attach, so null is returned and the phone
     * login proceeds without guest-binding data.
     */
    private fun toBindGuestAccount(info: LoginInfo): BindGuestAccountBean? =
        if (info.uid != -1L) BindGuestAccountBean(info.uid, info.sessionKey, info.authToken) else null

    /**
     * A null result bean skips storing and notifying entirely. Callers still invoke their own
     * onSuccess afterwards.
     */
    private fun handleLoginResult(bean: BaseLoginResultBean?, channel: String, resultCode: Int) {
        bean?.let {
            val loginInfo = LoginInfo(
                    uid = bean.uid,
                    authToken = bean.authToken,
                    sessionKey = bean.sessionKey,
                    loginType = bean.userType,
                    lastLoginTime = bean.lastLoginTime,
                    lifecycle = bean.lifecycle
            )
            notifyLoginSuccess(resultCode, bean.uid, bean.isNewUser, channel, bean.lastLoginTime, loginInfo)
        }
    }

    /**
     * User info and login info are persisted before the success callback fires, so listeners can
     * already read them from UserInfoStore.
     */
    private fun notifyLoginSuccess(resultCode: Int, uid: Long, isNewUser: Boolean, channel: String, lastLoginTime: Long, info: LoginInfo) {
        val guser = GUserInfo(uid, isNewUser, channel, timeStamp = lastLoginTime)
        UserInfoStore.saveUserInfo(guser)
        UserInfoStore.saveLoginInfo(info)
        // Only TYPE_LOGIN marks the manager as logged in. The refresh and guest paths pass a
        // literal 0 here.
        if (resultCode == TYPE_LOGIN) {
            ValreViaManager.isLogin = true
        }
        LoginCallbackImpl.onLoginSuccess(resultCode, guser)
    }

    private fun mapErrorCode(code: String?): Int {
        // Codes missing from the map, and a null code, fall back to -99. For example, "101" gives
        // 12 and "999" gives -99.
        return errorCodeMap[code] ?: -99
    }

    // 获取渠道类型
    override fun getChannelLogin(): LoginEngineType {
        return engineType
    }

    // 初始化引擎，然后继续
    override fun initThen(next: () -> Unit) {
        next()
    }

    // 转换uid token
    override fun formatUid(uid: Long): String {
        // Returns the stored authToken of the last logged-in account only when its uid matches. A
        // different uid, or no stored account, yields "".
        val account = HagoAccountCenter.hagoAccountService.getLastLoginAccountInfo()?.let {
            if (it.uid == uid) {
                it.authToken
            } else {
                ""
            }
        }
        return account.orEmpty()
    }

    override fun updateUserInfo(userInfo: GUserInfo?, loginInfo: LoginInfo?) {
        // A missing user or login record, or uid 0, is treated as a fresh install. In that case
        // the login flag is cleared and no refresh request is sent.
        if (userInfo == null || loginInfo == null || loginInfo.uid == 0L) {
            Logger.i(getTag(), "It's a new account!!")
            ValreViaManager.isLogin = false
            return
        }
        // Refreshes the saved session with its stored uid, token and session key. On success, the
        // result is stored again under the channel recorded in userInfo.
        HagoAccountCenter.hagoAccountService.refreshToken(
            RefreshTokenParamsBean(
                    loginInfo.uid,
                    loginInfo.authToken,
                    loginInfo.sessionKey), object : RequestCallback<LoginResultBean> {
                override fun onComplete(bean: LoginResultBean) {
                    if (bean.errorCode == "0") {
                        // A refreshed session is reported with result code 0 on the channel it
                        // first came from.
                        handleLoginResult(bean.loginResult, userInfo.channel, 0)
                    }

                    if (bean.errorCode != "0") {
                        // Refresh failures are always reported as a TYPE_LOGIN failure on the
                        // guest channel, whatever channel the saved session came from.
                        LoginCallbackImpl.onLoginFailed(TYPE_LOGIN, CHANNEL_GUEST, "", 3, mapErrorCode(bean.errorCode), bean.errorMessage)
                    }
                }
            })
    }

    override fun sendSmsCode(phoneNumber: String) {
        var cCode = ""
        var phone = ""
        // 截取区号和手机号，失败则直接返回
        try {
            // Characters 2–3 become the country code and the rest becomes the number. For example,
            // "0044123456" gives cCode "44" and phone "123456". Strings shorter than 4 characters
            // throw and are caught below.
            cCode = phoneNumber.substring(2, 4)
            phone = phoneNumber.substring(4)
        } catch (e: Throwable) {
            return
        }
        // The completion callback is empty, so neither success nor failure of the SMS request
        // reaches the caller.
        loginApi.getServices(1)
                .requestSms(RequestSmsParamsBean(phone, cCode, ""), object : RequestCallback<BaseResultBean> {
                    override fun onComplete(bean: BaseResultBean) {
                    }
                })
    }

    override fun doLoginBySms(phoneNumber: String, smsCode: String, onSuccess: () -> Unit) {
        // Delegates with a freshly constructed LoginInfo. performSmsLogin decides between login
        // and binding from that object's uid.
        performSmsLogin(phoneNumber, smsCode, LoginInfo(), onSuccess)
    }

    override fun doLoginWithPlatform(activity: AeFragmentActivity, platform: ThirdPlatform, onSuccess: () -> Unit) {
        performPlatformLogin(activity, platform, LoginInfo(), onSuccess)
    }

    override fun guestLogin(onSuccess: () -> Unit) {
        // Guest results arrive in guestResult rather than loginResult, and are reported with
        // result code 0 on the guest channel.
        loginApi.getServices(2).doLogin(GuestParamsBean(), object : RequestCallback<LoginResultBean> {
            override fun onComplete(bean: LoginResultBean) {
                if (bean.errorCode == "0") {
                    handleLoginResult(bean.guestResult, CHANNEL_GUEST, 0)
                    onSuccess()
                }

                if (bean.errorCode != "0") {
                    LoginCallbackImpl.onLoginFailed(TYPE_LOGIN, CHANNEL_GUEST, "", 3, mapErrorCode(bean.errorCode), bean.errorMessage)
                }
            }
        })
    }

    override fun performSmsLogin(phoneNumber: String, smsCode: String, info: LoginInfo, onSuccess: () -> Unit) {
        // uid -1 means a first login; any other uid means the phone account is being bound to the
        // existing one.
        val resultCode = if (info.uid == -1L) TYPE_LOGIN else TYPE_BINDING
        var cCode = ""
        var phone = ""
        // 截取区号和手机号，失败则按登录失败返回
        try {
            cCode = phoneNumber.substring(2, 4)
            phone = phoneNumber.substring(4)
        } catch (e: Throwable) {
            // A malformed phone string is reported as a failure with code -99, so the caller still
            // receives a result.
            LoginCallbackImpl.onLoginFailed(resultCode, CHANNEL_TYPE_PHONE_NUMBER, "", 3, -99, e.message)
            return
        }
        // The SMS code and optional guest-binding data are set on the bean after construction,
        // through apply.
        loginApi.getServices(1).doLogin(PhoneLoginParamsBean(0, phone, cCode).apply {
            this.smsCode = smsCode
            guestInfoBean = toBindGuestAccount(info)
        }, object : RequestCallback<LoginResultBean> {
            override fun onComplete(bean: LoginResultBean) {
                if (bean.errorCode == "0") {
                    handleLoginResult(bean.loginResult, CHANNEL_TYPE_PHONE_NUMBER, resultCode)
                    onSuccess()
                }

                if (bean.errorCode != "0") {
                    LoginCallbackImpl.onLoginFailed(resultCode, CHANNEL_TYPE_PHONE_NUMBER, "", 3, mapErrorCode(bean.errorCode), bean.errorMessage)
                }
            }
        })
    }

    override fun performPlatformLogin(activity: AeFragmentActivity, platform: ThirdPlatform, loginInfo: LoginInfo, onSuccess: () -> Unit) {
        val resultCode = if (loginInfo.uid == -1L) TYPE_LOGIN else TYPE_BINDING
        // Both when expressions have no else branch, so adding a ThirdPlatform value will not
        // compile until both handle it.
        val serviceType: Int = when (platform) {
            ThirdPlatform.FACEBOOK -> 11
            ThirdPlatform.GOOGLE -> 10
        }
        val loginChannel: String = when (platform) {
            ThirdPlatform.FACEBOOK -> CHANNEL_TYPE_FB
            ThirdPlatform.GOOGLE -> CHANNEL_TYPE_GP
        }
        val service: IBaseService = loginApi.getServices(serviceType)
        // Activity results are forwarded to the platform service so its sign-in flow can complete.
        // The service is released when the activity is destroyed.
        activity.registerActivityResultInterceptor(object : ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
                return service.onActivityResult(requestCode, resultCode, data)
            }

            override fun onDestroy() {
                service.release()// 销毁service
            }
        })

        // The login is started only after the interceptor is registered, so the activity result
        // from the platform's sign-in screen is not missed.
        service.doLogin(activity, object : RequestCallback<LoginResultBean> {
            override fun onComplete(bean: LoginResultBean) {
                if (bean.errorCode == "0") {
                    handleLoginResult(bean.loginResult, loginChannel, resultCode)
                    onSuccess()
                }

                if (bean.errorCode != "0") {
                    LoginCallbackImpl.onLoginFailed(TYPE_LOGIN, loginChannel, "", 3, mapErrorCode(bean.errorCode), bean.errorMessage)
                }
            }
        })
    }

    override fun clearSession() {
        // Logs out through the account service. The login flag and the records in UserInfoStore
        // are not touched here.
        HagoAccountCenter.hagoAccountService.logout()
    }
}
