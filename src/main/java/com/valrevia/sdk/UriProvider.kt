/*
 * Supplies server addresses for login, config, revenue, location, identity checks, payment and
 * heartbeat. Most hosts are getters that check ValreViaManager.debuggable on every read, so
 * flipping that flag changes later results without a restart. The path constants are appended to
 * loginHost. The third-party pay link is built from a configured prefix plus format slots, and
 * queryValue encodes each slot value.
 */
package com.valrevia.sdk

import tv.athena.annotation.ProguardKeepClass
import java.net.URLEncoder

@ProguardKeepClass
object UriProvider {

    /**
     * Each path begins with "/" and loginHost has no trailing slash, so plain concatenation yields
     * exactly one separator.
     */
    const val LOGIN_GET_SMS_CODE = "/sms/sendCode"
    const val LOGIN_WITH_SMS_CODE = "/login/smsAuth"
    const val LOGIN_REFRESH_TOKEN = "/login/refreshAuth"
    const val LOGIN_WITH_THIRD_PLATFORM = "/login/thirdpartyAuth"
    const val LOGIN_GUEST = "/login/guestAuth"

    val loginHost: String
        get() =
            if (ValreViaManager.debuggable) "https://i-test-independent.platform.example/uaas"
            else "https://i-independent.platform.example/uaas"

    val bossConfigUrl: String
        get() = if (ValreViaManager.debuggable) {
            "https://i-test-863.platform.example/boss_config/get"
        } else {
            "https://i-881.publisher.example/boss_config/get"
        }

    val revenueDomain: String
        get() = if (ValreViaManager.debuggable) "http://xjp-turnover-test.publisher.example" else "https://jlp-turnover.platform.example"

    /**
     * This one is a const, so it stays the same in debug and release builds, unlike the getters
     * around it.
     */
    const val UDB_GET_LOCATION = "http://iplocation-sg.publisher.example/ipquery/me"

    val udbAccountDomain: String
        get() =
            if (ValreViaManager.debuggable) "https://lgglobalb-test.portal.example"
            else "https://lgglobal.portal.example"

    val userAuthUrl: String
        get() =
            if (ValreViaManager.debuggable) {
                "https://game-public-test.publisher.example/api/v1/uaas/isUserAuth"
            } else {
                "https://game-public.publisher.example/api/v1/uaas/isUserAuth"
            }

    /**
     * The address already ends in "?", so callers append query pairs directly.
     */
    val sdkVerifyUrl: String
        get() =
            if (ValreViaManager.debuggable) {
                "https://test.publisher.example/a/sdk-identity-verify/index.html?"
            } else {
                "https://www.publisher.example/a/sdk-identity-verify/index.html?"
            }


    /**
     * This starts empty and must be set before thirdPayUrl is read, or the link begins with "&".
     * For example, a config of "X?k=1" gives "X?k=1&a=%s…".
     */
    var thirdPayUrlConfig = ""
    /**
     * The eleven %s slots, from a through pkg, are filled in order by a format call. The getter
     * rebuilds the string on each read, so a changed thirdPayUrlConfig takes effect immediately.
     */
    val thirdPayUrl: String
    get() =
            "$thirdPayUrlConfig&a=%s&c=%s&lid=%s&gameid=%s&t=%s&d=%s&coid=%s&iid=%s&in=%s&loginType=%s&pkg=%s"

    /**
     * A value from the game's expandMap for a thirdPayUrl slot, URL-encoded so that spaces, "&"
     * or "#" in it keep the query whole. A missing value is written as the text null.
     */
    fun queryValue(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

    /**
     * Like the other getters, this returns the test host whenever debuggable is true.
     */
    val heartBeatUrl: String
        get() =
            if (ValreViaManager.debuggable) {
                "https://game-public-test.publisher.example/api/v1/uaas/heartbeat"
            } else {
                "https://game-public.publisher.example/api/v1/uaas/heartbeat"
            }
}
