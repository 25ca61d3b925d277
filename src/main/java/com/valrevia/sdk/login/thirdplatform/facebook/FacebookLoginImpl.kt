/*
 * Runs the Facebook SDK login and hands the access token, user id and stored app id to an
 * IThirdPlatformAuthCallback. authorize either reuses a current unexpired access token or starts a
 * read-permission login. That login's result arrives through onActivityResult, the callback
 * manager and loginCallback. The fields loginInProgress, loggedIn and authCallback carry state
 * between these steps: loginInProgress blocks a second authorize until the running one ends, and
 * loggedIn decides whether logout has any work. release clears all of them together with the
 * callback manager.
 */
package com.valrevia.sdk.login.thirdplatform.facebook

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.util.PreferenceUtils
import com.valrevia.sdk.login.thirdplatform.authinfo.FacebookAuthorizedInfo
import com.valrevia.sdk.login.thirdplatform.base.IThirdPlatformAuthCallback
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatformHandler

class FacebookLoginImpl : ThirdPlatformHandler() {

    /**
     * Created by initSdk and nulled by release; while it is null, onActivityResult forwards
     * nothing and returns false.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Callback of the latest accepted authorize call; the Facebook callbacks report to whatever is
     * stored here, and nothing is reported after release nulls it.
     */
    private var authCallback: IThirdPlatformAuthCallback? = null

    private var loginInProgress = false

    @Suppress("JoinDeclarationAndAssignment")
    private val readPermissions: ArrayList<String>
    /**
     * Preference key read by getAppId, passed with an empty-string default.
     */
    private val appIdKey = "facebook_app_id"
    /**
     * Set to true only when a token was actually obtained; logout returns early while it is false.
     */
    private var loggedIn = false

    init {
        readPermissions = arrayListOf("public_profile", "email")
    }

    override fun authorize(activity: FragmentActivity, authCallback: IThirdPlatformAuthCallback) {
        // Network and in-progress checks run before loginInProgress is set, so an early return
        // never leaves the flag stuck; they answer the new caller without taking the pending
        // login's callback from it.
        if (!isNetworkAvailable()) {
            val errMsg = "login by google,but network is unavailable."
            Logger.e(platformName, errMsg)
            authCallback.onError(
                ThirdPlatform.FACEBOOK, errorCode = 2, errorMsg = errMsg
            )
            return
        }
        if (loginInProgress) {
            val errMsg = "there is already a login in process."
            Logger.e(platformName, errMsg)
            authCallback.onError(ThirdPlatform.FACEBOOK, errorCode = 3, errorMsg = errMsg)
            return
        }
        this.authCallback = authCallback

        // The session-reuse branch below clears it again before reporting, as the login callbacks do.
        loginInProgress = true
        val accessToken = AccessToken.getCurrentAccessToken()
        // A missing or expired token means a fresh SDK login; otherwise the existing token is
        // reused without showing any login screen.
        if (accessToken == null || accessToken.isExpired) {
            if (callbackManager == null) {
                Logger.e(platformName, "facebook sdk initialize failed,initialize again.")
                initSdk()
            }

            // The callback is registered before the login starts, so the result routed through
            // onActivityResult and the callback manager reaches loginCallback.
            LoginManager.getInstance().registerCallback(callbackManager, loginCallback)
            LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions)
        } else {
            // Reuse the still-valid Facebook session instead of starting a new login.
            Logger.i(platformName, "has already logged in by facebook account.")
            // Null token fields become empty strings instead of failing; handleLoginResult does
            // the same.
            val token = accessToken.token ?: ""
            val userId = accessToken.userId ?: ""
            val appId = getAppId()
            val info = FacebookAuthorizedInfo(token, userId, appId)
            loginInProgress = false
            this.authCallback?.onSuccess(ThirdPlatform.FACEBOOK, info)
            loggedIn = true
        }
    }

    private val loginCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult?) {
            Logger.i(platformName, "facebook login succeed.")
            // Cleared before handleLoginResult, so a null-token failure also frees the next
            // authorize call.
            loginInProgress = false
            handleLoginResult(result)
        }

        override fun onCancel() {
            Logger.e(platformName, "facebook login canceled.")
            loginInProgress = false
            loggedIn = false
            authCallback?.onCancel(ThirdPlatform.FACEBOOK)
        }

        override fun onError(e: FacebookException?) {
            Logger.e(platformName, "facebook login failed: $e")
            loginInProgress = false
            loggedIn = false
            val errMsg = e?.message ?: "facebook login error"
            authCallback?.onError(
                ThirdPlatform.FACEBOOK,
                errorCode = 6, errorMsg = errMsg
            )
        }
    }

    private fun handleLoginResult(result: LoginResult?) {
        val accessToken = result?.accessToken
        // A success that carries no access token is reported with error 6, the same code as an SDK
        // error.
        if (accessToken == null) {
            loggedIn = false
            val errMsg = "facebook login access token is null."
            Logger.e(platformName, errMsg)
            authCallback?.onError(ThirdPlatform.FACEBOOK, errorCode = 6, errorMsg = errMsg)
        } else {
            loggedIn = true
            val token = accessToken.token ?: ""
            val userId = accessToken.userId ?: ""
            val appId = getAppId()
            val info = FacebookAuthorizedInfo(token, userId, appId)
            authCallback?.onSuccess(ThirdPlatform.FACEBOOK, info)
        }
    }

    /**
     * The app id comes from preferences, not from the token, with an empty string as the default.
     */
    private fun getAppId() = PreferenceUtils.getStringByKey(ValreViaManager.application, appIdKey, "")

    fun initSdk() {
        try {
            // Each call creates a new manager and replaces any earlier one, while SDK
            // initialization happens only if it has not happened yet.
            callbackManager = CallbackManager.Factory.create()
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(ValreViaManager.application.applicationContext)
            }
        } catch (e: Exception) {
            Logger.e(platformName, "facebook sdk initialize failed.")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        Logger.i(
            platformName,
            "handleActivityResult requestCode: $requestCode , resultCode: $resultCode"
        )

        // Only the Facebook login request code is handled; any other code returns false without
        // touching the manager.
        return if (CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode) {
            callbackManager?.onActivityResult(requestCode, resultCode, data) ?: false
        } else {
            false
        }
    }

    override fun logout() {
        Logger.i(platformName, "start logout.")
        if (!loggedIn) {
            Logger.e(platformName, "no need to logout.")
            return
        }
        try {
            // release runs only after logOut returns normally; if logOut throws, all state
            // including loggedIn is kept.
            LoginManager.getInstance().logOut()
            Logger.i(platformName, "facebook logout success.")
            release()
        } catch (e: Exception) {
            Logger.e(platformName, "facebook logout failed: $e")
        }
    }

    /**
     * Resets every piece of login state, so the next authorize finds no manager and recreates it
     * through initSdk.
     */
    fun release() {
        Logger.i(platformName, "facebook login release.")
        callbackManager?.let { LoginManager.getInstance().unregisterCallback(it) }
        callbackManager = null
        authCallback = null
        loginInProgress = false
        loggedIn = false
    }
}
