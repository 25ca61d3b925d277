// Stand-in for the tv.athena third-party sign-in service (tv.athena.thirdparty.api): it reuses the
// Facebook and Google stand-ins. ThirdParty.thirdParty(activity, product) starts, on that activity,
// Facebook: Intent("com.facebook.stub.SIGN_IN") for request code 64206 (0xface), reading the result
// extras "token" and "user_id"; Google: Intent("com.google.android.gms.stub.SIGN_IN") for request code
// 9001, reading "user_id", "id_token", "code" (server auth code) and "name". The result reaches it
// through an interceptor it registers on the AeFragmentActivity: RESULT_OK with the extras gives
// onTPLSuccess, RESULT_CANCELED onCancel, anything else onTPLFailed.
package tv.athena.thirdparty.api

import android.net.Uri

/**
 * token: Facebook access token / Google id token; openId: the provider's user id; code: Google's
 * server auth code ("" for Facebook).
 */
data class ThirdPartyUserInfo(
    val token: String,
    val openId: String,
    val nickname: String,
    val gender: Int,
    val avatar: Uri,
    val code: String
)
