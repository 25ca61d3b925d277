// Stand-in for the tv.athena third-party sign-in service (tv.athena.thirdparty.api): it reuses the
// Facebook and Google stand-ins. ThirdParty.thirdParty(activity, product) starts, on that activity,
// Facebook: Intent("com.facebook.stub.SIGN_IN") for request code 64206 (0xface), reading the result
// extras "token" and "user_id"; Google: Intent("com.google.android.gms.stub.SIGN_IN") for request code
// 9001, reading "user_id", "id_token", "code" (server auth code) and "name". The result reaches it
// through an interceptor it registers on the AeFragmentActivity: RESULT_OK with the extras gives
// onTPLSuccess, RESULT_CANCELED onCancel, anything else onTPLFailed.
package tv.athena.thirdparty.api

/**
 * resultCode: the activity result code, or for Google RESULT_OK without an account the ApiException
 * status code (12500).
 */
data class ThirdPartyFailResult(
    val failType: ThirdPartyFailType,
    val resultCode: Int,
    val description: String
)

enum class ThirdPartyFailType(val type: Int) {
    /** The provider's sign-in reported a failure. */
    SIGN_IN_FAILED(1)
}
