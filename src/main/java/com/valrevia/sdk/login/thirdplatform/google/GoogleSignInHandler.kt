/*
 * Runs the Google Sign-In flow for an activity and reports a GoogleAuthorizedInfo or an error code
 * to the callback given to authorize. authorize checks the network and Play services, then either
 * reuses a cached account that has not expired or launches the sign-in intent under a fresh
 * request code. The host must forward the activity result to onActivityResult, which matches that
 * code and finishes the flow. loginInProgress blocks overlapping attempts until an outcome is
 * reported, signedIn gates logout, and release clears the client and callback so the next
 * authorize builds a new client.
 */
package com.valrevia.sdk.login.thirdplatform.google

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login.thirdplatform.authinfo.GoogleAuthorizedInfo
import com.valrevia.sdk.login.thirdplatform.base.IThirdPlatformAuthCallback
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatformHandler
import com.valrevia.sdk.util.PreferenceUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException

class GoogleSignInHandler :
    ThirdPlatformHandler() {

    /**
     * Options are built once and read the stored client id at that moment; later changes to the
     * stored value reach buildAuthInfo but not options already handed to the client.
     */
    private val signInOptionsLazy = lazy {
        GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN
        )
            .requestIdToken(storedClientId)
            .requestId()
            .requestEmail()
            .build()
    }

    private val signInOptions
        get() = signInOptionsLazy.value

    private var signInClient: GoogleSignInClient? = null
    private var authCallback: IThirdPlatformAuthCallback? = null

    /**
     * 避免重复登录
     */
    private var loginInProgress: Boolean = false
    private var requestCounter = 9002
    /**
     * The counter starts at 9002, so this initial value is 9003 and the first startSignIn uses
     * 9004; each launch takes a new code, so a result from an earlier launch no longer matches.
     */
    private var pendingRequestCode: Int = ++requestCounter
    private val clientIdKey = "com.google.android.CLIENT_ID"
    private var signedIn = false

    /**
     * Called only after authorize has set loginInProgress; when the client yields no intent, the
     * flags are reset here because no activity result will arrive to reset them.
     */
    private fun startSignIn(activity: FragmentActivity) {
        val signIntent = signInClient?.signInIntent
        if (signIntent == null) {
            loginInProgress = false
            signedIn = false
            val errorMsg = "sign in intent is null."
            Logger.e(platformName, errorMsg)
            authCallback?.onError(
                ThirdPlatform.GOOGLE,
                errorCode = 4,
                errorMsg = errorMsg
            )
            return
        }
        pendingRequestCode = ++requestCounter
        activity.startActivityForResult(
            signIntent,
            pendingRequestCode
        )
    }

    private val storedClientId: String
        get() {
            // Read from preferences on every access, with an empty string as the fallback when the
            // key is absent.
            return PreferenceUtils.getStringByKey(
                ValreViaManager.application,
                clientIdKey,
                ""
            )
        }

    private fun buildAuthInfo(account: GoogleSignInAccount): GoogleAuthorizedInfo {
        return GoogleAuthorizedInfo(
            account.idToken ?: "",
            account.id ?: "",
            storedClientId
        )
    }

    protected fun isPlayServicesAvailable(): Boolean {
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(ValreViaManager.application) ==
                ConnectionResult.SUCCESS
    }

    override fun authorize(activity: FragmentActivity, authCallback: IThirdPlatformAuthCallback) {
        // A rejected second call is told through its own callback, so the pending login's result
        // still goes to the first caller.
        if (loginInProgress) {
            val errorMsg = "there is already a login in process."
            Logger.e(platformName, errorMsg)
            authCallback.onError(
                ThirdPlatform.GOOGLE,
                errorCode = 3,
                errorMsg = errorMsg
            )
            return
        }
        // Stored before the network and Play services checks so that their errors, and the later
        // activity result, reach this callback; those early errors leave loginInProgress false.
        this.authCallback = authCallback
        if (!isNetworkAvailable()) {
            val errorMsg = "login by google,but network is unavailable."
            Logger.e(platformName, errorMsg)
            this.authCallback?.onError(
                ThirdPlatform.GOOGLE,
                errorCode = 2,
                errorMsg = errorMsg
            )
            return
        }
        if (!isPlayServicesAvailable()) {
            val errorMsg = "google play service is Unavailable."
            Logger.e(platformName, errorMsg)
            this.authCallback?.onError(
                ThirdPlatform.GOOGLE,
                errorCode = 4,
                errorMsg = errorMsg
            )
            return
        }
        // Set before the client is used so that a second authorize during sign-in is refused;
        // every outcome below and in onActivityResult sets it back to false.
        loginInProgress = true
        if (signInClient == null) {
            signInClient = GoogleSignIn.getClient(activity, signInOptions)
        }
        val lastSignInAccount = GoogleSignIn.getLastSignedInAccount(activity)
        if (lastSignInAccount == null || lastSignInAccount.isExpired) {
            startSignIn(activity)
        } else {
            loginInProgress = false
            signedIn = true
            Logger.i(platformName, "has already logged in by google account.")
            val authInfo = buildAuthInfo(lastSignInAccount)
            this.authCallback?.onSuccess(ThirdPlatform.GOOGLE, authInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        Logger.i(
            platformName,
            "onActivityResult requestCode: $requestCode , resultCode: $resultCode , " +
                    "current request code: $pendingRequestCode"
        )
        // Results for other request codes are ignored and return false, leaving the flags and
        // callback untouched.
        if (requestCode == pendingRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult either returns the account or throws ApiException for a failed
                // sign-in; a null account and the exception both report error 5, and the method
                // returns false for both.
                val account = task.getResult(ApiException::class.java)
                if (account == null) {
                    loginInProgress = false
                    signedIn = false
                    val errorMsg = "onActivityResult getResult null."
                    authCallback?.onError(
                        ThirdPlatform.GOOGLE,
                        errorCode = 5,
                        errorMsg = errorMsg
                    )
                    return false
                }
                loginInProgress = false
                signedIn = true
                val authorizedInfo = buildAuthInfo(account)
                authCallback?.onSuccess(
                    ThirdPlatform.GOOGLE, authorizedInfo
                )
                return true
            } catch (e: ApiException) {
                loginInProgress = false
                signedIn = false
                val errMsg = "onActivityResult getResult error."
                Logger.e(platformName, errMsg)
                authCallback?.onError(
                    ThirdPlatform.GOOGLE,
                    errorCode = 5,
                    errorMsg = errMsg
                )
            }
        }
        return false
    }

    override fun logout() {
        Logger.i(platformName, "google start logout")
        if (!signedIn) {
            Logger.e(platformName, "no need to logout.")
            return
        }
        // State is reset only when the sign-out task completes; with a null client the chain stops
        // and signedIn stays true.
        signInClient?.signOut()?.addOnCompleteListener {
            Logger.i(platformName, "google logout success.")
            release()
        }
    }

    /**
     * Drops the client so the next authorize creates a new one, and drops the callback so later
     * results are not reported.
     */
    fun release() {
        Logger.i(platformName, "google login release.")
        signInClient = null
        authCallback = null
        loginInProgress = false
        signedIn = false
    }
}
