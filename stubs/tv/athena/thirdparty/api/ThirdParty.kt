// Stand-in for the tv.athena third-party sign-in service (tv.athena.thirdparty.api): it reuses the
// Facebook and Google stand-ins. ThirdParty.thirdParty(activity, product) starts, on that activity,
// Facebook: Intent("com.facebook.stub.SIGN_IN") for request code 64206 (0xface), reading the result
// extras "token" and "user_id"; Google: Intent("com.google.android.gms.stub.SIGN_IN") for request code
// 9001, reading "user_id", "id_token", "code" (server auth code) and "name". The result reaches it
// through an interceptor it registers on the AeFragmentActivity: RESULT_OK with the extras gives
// onTPLSuccess, RESULT_CANCELED onCancel, anything else onTPLFailed.
package tv.athena.thirdparty.api

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import java.util.Collections
import java.util.WeakHashMap
import tv.athena.core.interceptor.ActivityResultCallback
import tv.athena.platform.components.AeFragmentActivity

object ThirdParty {

    const val GOOGLE_REQUEST_CODE = 9001

    private var listener: IThirdPartyListener? = null

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /** The activity result code of the Facebook result being handled, for onTPLFailed. */
    private var facebookResultCode = 0

    private var googleClient: GoogleSignInClient? = null

    /** Activities that already hand their results to resultHook. */
    private val hooked: MutableSet<AeFragmentActivity> = Collections.newSetFromMap(WeakHashMap())

    init {
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val token = result.accessToken
                listener?.onTPLSuccess(
                    ThirdPartyProduct.FACEBOOK,
                    ThirdPartyUserInfo(token.token, token.userId, "", 0, Uri.EMPTY, "")
                )
            }

            override fun onCancel() {
                listener?.onCancel(ThirdPartyProduct.FACEBOOK)
            }

            override fun onError(error: FacebookException) {
                failed(ThirdPartyProduct.FACEBOOK, facebookResultCode, error)
            }
        })
    }

    private val resultHook = object : ActivityResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
            if (requestCode == GOOGLE_REQUEST_CODE) {
                onGoogleResult(resultCode, data)
                return true
            }
            facebookResultCode = resultCode
            return callbackManager.onActivityResult(requestCode, resultCode, data)
        }

        override fun onDestroy() {}
    }

    fun setEventListener(listener: IThirdPartyListener) {
        this.listener = listener
    }

    fun thirdParty(activity: AeFragmentActivity, product: ThirdPartyProduct) {
        if (hooked.add(activity)) {
            activity.registerActivityResultInterceptor(resultHook)
        }
        when (product) {
            ThirdPartyProduct.FACEBOOK ->
                LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile", "email"))
            ThirdPartyProduct.GOOGLE -> {
                val client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN)
                googleClient = client
                activity.startActivityForResult(client.signInIntent, GOOGLE_REQUEST_CODE)
            }
        }
    }

    fun logout(product: ThirdPartyProduct) {
        when (product) {
            ThirdPartyProduct.FACEBOOK -> LoginManager.getInstance().logOut()
            ThirdPartyProduct.GOOGLE -> googleClient?.signOut()
        }
    }

    private fun onGoogleResult(resultCode: Int, data: Intent) {
        when (resultCode) {
            Activity.RESULT_CANCELED -> listener?.onCancel(ThirdPartyProduct.GOOGLE)
            Activity.RESULT_OK -> try {
                val account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
                listener?.onTPLSuccess(
                    ThirdPartyProduct.GOOGLE,
                    ThirdPartyUserInfo(
                        account.idToken ?: "",
                        account.id ?: "",
                        account.displayName ?: "",
                        0,
                        Uri.EMPTY,
                        account.serverAuthCode ?: ""
                    )
                )
            } catch (e: ApiException) {
                failed(ThirdPartyProduct.GOOGLE, e.statusCode, e)
            }
            else -> failed(
                ThirdPartyProduct.GOOGLE, resultCode,
                IllegalStateException("google sign-in ended with resultCode $resultCode")
            )
        }
    }

    private fun failed(product: ThirdPartyProduct, resultCode: Int, throwable: Throwable) {
        listener?.onTPLFailed(
            product,
            ThirdPartyFailResult(ThirdPartyFailType.SIGN_IN_FAILED, resultCode, throwable.message ?: ""),
            throwable
        )
    }
}
