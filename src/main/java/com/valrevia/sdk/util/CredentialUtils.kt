/*
 * Builds locale and country values and creates or parses the encrypted tokens used during login.
 * getCountry picks its source from the debug flag, the login engine type and the package name.
 * parseLoginSession decrypts a session string into a LoginSession, whose uuid and sSessionKey
 * createAuthToken then uses. extractSessionToken undoes the URL-encoding and comma join that
 * createAuthToken applies. The token methods catch exceptions, log them and return null or an
 * empty string instead of throwing.
 */
package com.valrevia.sdk.util

import android.annotation.SuppressLint
import androidx.core.os.LocaleListCompat
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login.data.LoginSession
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.loginengine.LoginEngineType
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONObject

object CredentialUtils {

    /**
     * Cached after the first non-null lookup; a null result or exception leaves it null, so the
     * next call tries again.
     */
    private var locale: Locale? = null

    fun getDefaultLocale(): Locale? {
        if (locale == null) {
            locale = try {
                val localeListCompat = LocaleListCompat.getDefault()
                localeListCompat[0]
            } catch (e: Exception) {
                null
            }
        }
        return locale
    }

    fun getCountryCode(): String {
        // Debug builds get the test code constant instead of the normal one.
        return if (ValreViaManager.debuggable) Constants.VIETNAM_COUNTRY_CODE_TEST else Constants.VIETNAM_COUNTRY_CODE
    }

    @SuppressLint("DefaultLocale")
    fun getCountry(): String {
        if (ValreViaManager.debuggable) {
            return "VN"
        }
        // UDB engine: the country is the second dash-separated part of ext, e.g. "a-th-x" gives
        // "th", returned as "TH"; a missing user or an ext with no dash gives "".
        val country = if (ValreViaManager.getLoginEngineType() == LoginEngineType.UDB.code) {
            //从用户信息的扩展字段中取出国家
            val userInfo = ValreViaManager.userInfo
            Logger.i("LoginUtils", "getCountry user info = $userInfo")
            val exts = (userInfo?.ext ?: "").split("-")
            if (exts.size > 1) exts[1] else ""
        } else {
            // That package always gets "VN"; others use the default locale's country, and fall
            // back to "VN" only when the locale itself is null.
            if (ValreViaManager.application.packageName == "com.valrevia.app") {
                "VN"
            } else {
                getDefaultLocale()?.country ?: "VN"
            }
        }
        Logger.i("LoginUtils", "The country: $country")
        return country.uppercase(Locale.getDefault())
    }

    /**
     * 根据secret解密并解析登录过程中的session
     */
    fun parseLoginSession(s_session: String, secret: String): LoginSession? {
        // Returns null if decryption or JSON parsing throws.
        return try {
            val decryptStr = CipherUtils.decrypt(s_session, secret)
            JsonHelper.fromJson(decryptStr, LoginSession::class.java)
        } catch (e: Exception) {
            Logger.e("LoginUtils", "parseLoginSession failed: $e")
            null
        }
    }

    /**
     * 创建authToken(sT)
     */
    fun createAuthToken(s_t: String, loginSession: LoginSession): String {
        return try {
            // Payload is the session uuid plus the current time in milliseconds, encrypted with
            // the session key.
            val json = JSONObject().apply {
                put("uuid", loginSession.uuid)
                put("timestamp", System.currentTimeMillis())
            }
            val encryptJson = CipherUtils.encrypt(json.toString(), loginSession.sSessionKey)
            // The encrypted JSON and s_t are joined by a comma and URL-encoded as one string, so
            // extractSessionToken can split them back apart.
            URLEncoder.encode("$encryptJson,$s_t", "UTF-8")
        } catch (e: Exception) {
            Logger.e("LoginUtils", "parseAuthToken failed: $e")
            ""
        }
    }

    /**
     * 从authToken中解析出sossionToken(st)
     */
    fun extractSessionToken(authToken: String): String {
        return try {
            val decodeToken: String? = URLDecoder.decode(authToken, "UTF-8")
            // For example, a decoded "X,abc" gives "abc"; a blank token or one with no comma gives
            // "".
            val splits = decodeToken?.takeIf { it.isNotBlank() }?.split(",") ?: emptyList()
            if (splits.size >= 2) splits[1] else ""
        } catch (e: Exception) {
            Logger.e("LoginUtils", "createSt failed: $e")
            ""
        }
    }

    /**
     * 创建cAuth
     */
    fun createCAuth(uuid: Long, sessionKey: String): String {
        return try {
            val json = JSONObject().apply {
                put("uuid", uuid)
                put("timestamp", System.currentTimeMillis())
            }
            // Same payload as createAuthToken's first part, but keyed by the given sessionKey and
            // not URL-encoded.
            CipherUtils.encrypt(json.toString(), sessionKey)
        } catch (e: Exception) {
            Logger.e("LoginUtils", "createCAuth failed: $e")
            ""
        }
    }
}
