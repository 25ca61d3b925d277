/*
 * Drives sign-in through an optional Hago login service looked up by interface: phone SMS, guest,
 * Facebook and Google login, plus binding a phone or platform account to an existing login. Fresh
 * logins funnel through saveLoginResult, which stores user and login info and reports success. The
 * two platform flows share one lazily built callback and read the pending completion from
 * loginCallback, which each platform call overwrites. updateUserInfo restores a saved session,
 * refreshing the token once a third of its lifecycle has passed. A missing service turns every
 * operation into a silent no-op through safe calls.
 */
package com.valrevia.sdk.loginengine.hago

import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.util.UserInfoStore
import com.valrevia.sdk.login.IHagoLoginService
import com.valrevia.sdk.login.IResCallback
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.thirdplatform.IThirdLoginCallback
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.login2.LoginCallbackImpl
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.loginengine.LoginEngineType
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import tv.athena.core.axis.Axis
import tv.athena.platform.components.AeFragmentActivity

class HagoLoginEngine :BaseLoginEngine() {
	private val loginType = LoginEngineType.HAGO

	/**
	 * Resolved on first use and then cached; the value may be null, so every caller goes through
	 * getService with safe calls.
	 */
	private val hagoService : IHagoLoginService?  by lazy {
		Axis.getService(IHagoLoginService::class.java)
	}

	//第三方登录回调
	private var loginCallback: (() -> Unit)? = null

	override fun getChannelLogin(): LoginEngineType = loginType

	private fun getService() : IHagoLoginService? {
		return hagoService
	}

	/**
	 * f runs even when the service is missing, so initialization never blocks the caller.
	 */
	override fun initThen(f: () -> Unit) {
		Logger.i(getTag(), "init hago login engine.")
		getService()?.facebookLogin?.init()
		f.invoke()
	}

	/**
	 * A session counts as restorable only with both objects present and a non-zero uid; otherwise
	 * it is treated as a new account and isLogin is cleared.
	 */
	override fun updateUserInfo(userInfo: GUserInfo?, loginInfo: LoginInfo?) {
		if(userInfo != null && loginInfo != null && loginInfo.uid != 0L) {
			val timeDiff = System.currentTimeMillis() - loginInfo.lastLoginTime
			// Refreshes once a third of the lifecycle has elapsed, in the same units as
			// lastLoginTime; e.g. with lifecycle 90000 and a last login 40000 ago, 40000 >= 30000
			// triggers a refresh, while 20000 ago reuses the token.
			if(timeDiff >= loginInfo.lifecycle / 3){
				Logger.i(getTag(), "refreshToken loginInfo: $loginInfo")
				ValreViaManager.autoLogin = true
				getService()?.refreshToken?.refreshToken(loginInfo, object : IResCallback<LoginInfo> {
					override fun onSuccess(data: LoginInfo) {
						// The server replaces the old session, so the refreshed login info is kept.
						UserInfoStore.saveLoginInfo(data)
						ValreViaManager.isLogin = true
						LoginCallbackImpl.onLoginSuccess(Constants.Account.TYPE_LOGIN, userInfo)
					}

					override fun onError(type: Int, code: Int, msg: String) {
						ValreViaManager.isLogin = false
						// Code 4 asks the user to log in again; every other error is reported as a
						// failed login on the stored channel.
						if(code == 4){
							Logger.i(getTag(), "need re-login code: $code , msg: $msg")
							LoginCallbackImpl.onNeedReLogin()
						} else {
							LoginCallbackImpl.onLoginFailed(Constants.Account.TYPE_LOGIN, userInfo.channel, "", type, code, msg)
						}
					}
				})
			} else {
				Logger.i(getTag(), "token is valid,no need to refresh.")
				ValreViaManager.isLogin = true
				LoginCallbackImpl.onLoginSuccess(Constants.Account.TYPE_LOGIN, userInfo)
			}
		} else {
			Logger.i(getTag(), "It's a new account!!")
			ValreViaManager.isLogin = false
		}
	}

	override fun sendSmsCode(phoneNumber: String) {
		getService()?.phoneLogin?.sendSmsCode(phoneNumber, CredentialUtils.getCountryCode())
	}

	override fun doLoginBySms(phoneNumber: String, code: String, f: () -> Unit) {
		getService()?.phoneLogin?.loginWithSmsCode(phoneNumber, CredentialUtils.getCountryCode(), code, object : IResCallback<LoginInfo> {
			override fun onSuccess(data: LoginInfo) {
				// Type 0 is passed as the success type for phone logins.
				saveLoginResult(0, data, Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER)
				f.invoke()
			}

			override fun onError(type: Int, code: Int, msg: String) {
				LoginCallbackImpl.onLoginFailed(Constants.Account.TYPE_LOGIN, Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER, "", type, code, msg)
			}
		})
	}

	override fun doLoginWithPlatform(activity: AeFragmentActivity, platform: ThirdPlatform, f: () -> Unit) {
		Logger.i(getTag(), "loginWithThirdPlatform platform: $platform")
		// Stored for thirdLoginCallback to invoke on success; a second call before the first
		// completes replaces it.
		loginCallback = f
		when (platform) {
			ThirdPlatform.FACEBOOK -> {
				getService()?.facebookLogin?.login(activity, thirdLoginCallback)
			}
			ThirdPlatform.GOOGLE -> {
				getService()?.googleLogin?.login(activity, thirdLoginCallback)
			}
		}
	}

	override fun guestLogin(f: () -> Unit) {
		Logger.i(getTag(), "loginWithGuest")
		getService()?.guestLogin?.login(object : IResCallback<LoginInfo> {
			override fun onSuccess(data: LoginInfo) {
				saveLoginResult(0, data, Constants.LoginChannel.CHANNEL_GUEST)
				f.invoke()
			}

			override fun onError(type: Int, code: Int, msg: String) {
				LoginCallbackImpl.onLoginFailed(Constants.Account.TYPE_LOGIN, Constants.LoginChannel.CHANNEL_GUEST, "", type, code, msg)
			}
		})
	}

	/**
	 * Ignores uid and returns the current auth token, or an empty string when none is held.
	 */
	override fun formatUid(uid: Long): String {
		return ValreViaManager.loginInfo?.authToken ?: ""
	}

	/**
	 * Only Facebook and Google sessions are logged out from their platform; phone and guest
	 * channels need no call here.
	 */
	override fun clearSession() {
		val channel = this.channel
		if(channel == Constants.LoginChannel.CHANNEL_TYPE_FB) {
			getService()?.facebookLogin?.logout()
		} else if (channel == Constants.LoginChannel.CHANNEL_TYPE_GP) {
			getService()?.googleLogin?.logout()
		}
	}

	/**
	 * Binds the phone to the given login rather than starting a new one, so results go through
	 * PhoneLoginCallback as binding events.
	 */
	override fun performSmsLogin(phoneNumber: String, code: String, loginInfo: LoginInfo, f: () -> Unit) {
		getService()?.phoneLogin?.bindPhone(phoneNumber, CredentialUtils.getCountryCode(), code, loginInfo, PhoneLoginCallback(f))
	}

	override fun performPlatformLogin(activity: AeFragmentActivity, platform: ThirdPlatform, loginInfo: LoginInfo, f: () -> Unit) {
		loginCallback = f
		when (platform) {
			ThirdPlatform.FACEBOOK -> {
				getService()?.facebookLogin?.loginWithInfo(activity, loginInfo, thirdLoginCallback)
			}
			ThirdPlatform.GOOGLE -> {
				getService()?.googleLogin?.loginWithInfo(activity, loginInfo, thirdLoginCallback)
			}
		}
	}

	/**
	 * Built once and shared by both platform entry points; each handler maps the platform to its
	 * channel constant before reporting.
	 */
	private val thirdLoginCallback by lazy {
		object : IThirdLoginCallback{
			override fun onSuccess(platform: ThirdPlatform, type: Int, loginInfo: LoginInfo) {
				saveLoginResult(type, loginInfo, when (platform) { ThirdPlatform.FACEBOOK -> Constants.LoginChannel.CHANNEL_TYPE_FB; ThirdPlatform.GOOGLE -> Constants.LoginChannel.CHANNEL_TYPE_GP })
				loginCallback?.invoke()
			}

			override fun onCancel(platform: ThirdPlatform) {
				LoginCallbackImpl.onLoginCanceled(when (platform) { ThirdPlatform.FACEBOOK -> Constants.LoginChannel.CHANNEL_TYPE_FB; ThirdPlatform.GOOGLE -> Constants.LoginChannel.CHANNEL_TYPE_GP }, Constants.Account.TYPE_LOGIN)
			}

			override fun onError(platform: ThirdPlatform, type: Int, code: Int, msg: String?) {
				LoginCallbackImpl.onLoginFailed(Constants.Account.TYPE_LOGIN, when (platform) { ThirdPlatform.FACEBOOK -> Constants.LoginChannel.CHANNEL_TYPE_FB; ThirdPlatform.GOOGLE -> Constants.LoginChannel.CHANNEL_TYPE_GP }, "", type, code, msg)
			}
		}
	}

	/**
	 * State is set and stored before onLoginSuccess fires, so listeners see isLogin true and
	 * persisted info. The second GUserInfo argument is true only when loginInfo.loginType is 2.
	 */
	private fun saveLoginResult(type: Int, loginInfo: LoginInfo, registerType: String) {
		val gUserInfo = GUserInfo(loginInfo.uid, loginInfo.loginType == 2, registerType,
			timeStamp = loginInfo.lastLoginTime)
		ValreViaManager.isLogin = true
		UserInfoStore.saveUserInfo(gUserInfo)
		UserInfoStore.saveLoginInfo(loginInfo)
		LoginCallbackImpl.onLoginSuccess(type, gUserInfo)
	}

	/**
	 * Reports a phone binding by moving the current user to the phone channel.
	 */
	class PhoneLoginCallback(private val successCallback: (() -> Unit)): IResCallback<LoginInfo> {

		override fun onSuccess(data: LoginInfo) {
			// With no current user info, success is neither stored nor reported and
			// successCallback is not invoked.
			ValreViaManager.userInfo?.let {
				it.channel = Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER
				UserInfoStore.saveUserInfo(it)
				LoginCallbackImpl.onLoginSuccess(Constants.Account.TYPE_BINDING, it)
				successCallback.invoke()
			}
		}

		override fun onError(type: Int, code: Int, msg: String) {
			LoginCallbackImpl.onLoginFailed(Constants.Account.TYPE_BINDING, Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER, "", type, code, msg)
		}
	}

}
