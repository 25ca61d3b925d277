/*
 * Serves as the base for login engines and gates SMS and third-platform login behind a logged-in
 * guest session. loginBySms and loginWithPlatform first check the current guest state. If it
 * passes, they hand the stored LoginInfo to the subclass's perform methods. If it fails, they log
 * an error and show a toast, and onSuccess is not called.
 */
package com.valrevia.sdk.loginengine.base

import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.loginengine.LoginEngineType
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.util.toast.ToastUtil

abstract class BaseLoginEngine {
    internal fun getTag(): String {
        return tag
    }

    /**
     * Uses the runtime subclass name, so a UdbLoginEngine logs under "UdbLoginEngine".
     */
    private val tag: String = this::class.java.simpleName
    /**
     * Falls back to the guest channel when no user info is stored.
     */
    protected val channel: String
        get() = ValreViaManager.userInfo?.channel?:Constants.LoginChannel.CHANNEL_GUEST

    abstract fun getChannelLogin(): LoginEngineType

    abstract fun initThen(callback: () -> Unit)

    fun loginBySms(
        phoneNumber: String,
        smsCode: String,
        onSuccess: () -> Unit,
    ) {
        withGuestLogin { loginInfo ->
            performSmsLogin(phoneNumber, smsCode, loginInfo, onSuccess)
        }
    }

    fun loginWithPlatform(
        activity: AeFragmentActivity,
        platform: ThirdPlatform,
        onSuccess: () -> Unit,
    ) {
        withGuestLogin { loginInfo ->
            performPlatformLogin(activity, platform, loginInfo, onSuccess)
        }
    }

    /**
     * Receives a LoginInfo that has already been checked to have a nonzero uid on the guest
     * channel.
     */
    protected abstract fun performSmsLogin(
        phoneNumber: String,
        smsCode: String,
        loginInfo: LoginInfo,
        onSuccess: () -> Unit,
    )

    protected abstract fun performPlatformLogin(
        activity: AeFragmentActivity,
        platform: ThirdPlatform,
        loginInfo: LoginInfo,
        onSuccess: () -> Unit,
    )

    abstract fun formatUid(uid: Long): String

    abstract fun sendSmsCode(phoneNumber: String)

    abstract fun updateUserInfo(gUserInfo: GUserInfo?, loginInfo: LoginInfo?)

    abstract fun clearSession()

    abstract fun guestLogin(callback: () -> Unit)

    abstract fun doLoginBySms(phoneNumber: String, smsCode: String, onSuccess: () -> Unit)

    abstract fun doLoginWithPlatform(activity: AeFragmentActivity, platform: ThirdPlatform, onSuccess: () -> Unit)

    // 仅已登录的游客账号可以继续，否则提示无法绑定
    private fun withGuestLogin(callback: (LoginInfo) -> Unit) {
        val channelType = ValreViaManager.userInfo?.channel
        val loginInfo = ValreViaManager.loginInfo
        // A uid of 0 counts as not logged in. Missing user info gives a null channel, so it is
        // rejected here even though the channel property would report guest.
        if (loginInfo != null && loginInfo.uid != 0L && channelType == Constants.LoginChannel.CHANNEL_GUEST) {
            callback.invoke(loginInfo)
        } else {
            Logger.e(tag, "only guest can bind account.")
            ToastUtil.showToast(R.string.short_tips_can_not_bind_account)
        }
    }
}
