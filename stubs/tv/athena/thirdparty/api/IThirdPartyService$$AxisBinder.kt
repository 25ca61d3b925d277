// Stand-in for the tv.athena third-party sign-in service (tv.athena.thirdparty.api): it reuses the
// Facebook and Google stand-ins. ThirdParty.thirdParty(activity, product) starts, on that activity,
// Facebook: Intent("com.facebook.stub.SIGN_IN") for request code 64206 (0xface), reading the result
// extras "token" and "user_id"; Google: Intent("com.google.android.gms.stub.SIGN_IN") for request code
// 9001, reading "user_id", "id_token", "code" (server auth code) and "name". The result reaches it
// through an interceptor it registers on the AeFragmentActivity: RESULT_OK with the extras gives
// onTPLSuccess, RESULT_CANCELED onCancel, anything else onTPLFailed.
package tv.athena.thirdparty.api

import tv.athena.core.axis.AxisProvider

class `IThirdPartyService$$AxisBinder` : AxisProvider<IThirdPartyService> {
    override fun buildAxisPoint(clazz: Class<IThirdPartyService>): IThirdPartyService {
        return ThirdPartyService()
    }
}

/** The stand-in's sign-in flows need no app keys, so its config has nothing to set. */
internal class ThirdPartyService : IThirdPartyService {
    override fun config(): IThirdPartyConfig = object : IThirdPartyConfig {
        override fun apply() {}
    }
}
