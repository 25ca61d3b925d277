/*
 * Adds a fixed set of client headers to requests aimed at the login host, and never blocks a
 * request. The header map is built lazily on the first matching request from the cached device
 * type, OS version and language. After that the same map is reused, so later changes to device id
 * or locale are not sent.
 */
package com.valrevia.sdk.http

import android.os.Build
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.UriProvider
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.login2.Logger
import java.net.URLEncoder
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestInterceptor

class CommonHeaderInterceptor : IRequestInterceptor {
    private val TAG = "CommonHeaderRequestInterceptor"
    private var deviceType: String = ""
    private var osVersion: String = ""
    private var language: String = ""

    private fun getDeviceType(): String {
        // A blank cache means the value has not been computed yet.
        if (deviceType.isNotBlank()) {
            return deviceType
        }

        // For example, manufacturer "Foo" and model "Bar 2" give "Foo Bar 2", which URL-encodes to
        // "Foo+Bar+2".
        val thisType = "${Build.MANUFACTURER} ${Build.MODEL}"
        return try {
            deviceType = URLEncoder.encode(thisType, "UTF-8")
            deviceType
        } catch (e: Exception) {
            Logger.e(TAG, "getDeviceType error: $e")
            ""
        }
    }

    private fun getOsVersion(): String {
        if (osVersion.isNotBlank()) {
            return osVersion
        }

        osVersion = Build.VERSION.RELEASE ?: ""
        return osVersion
    }

    private fun getLanguage(): String {
        if (language.isNotBlank()) {
            return language
        }

        // With no default locale this falls back to "vi" and "VN", giving "vi_VN"; a locale with
        // language "en" and country "US" gives "en_US".
        val lang = CredentialUtils.getDefaultLocale()?.language ?: "vi"
        val country = CredentialUtils.getDefaultLocale()?.country ?: "VN"
        language = "${lang}_${country}"
        return language
    }

    private val headers: Map<String, String> by lazy {

        hashMapOf<String, String>().apply {
            this["X-App-Ver"] = "10606"
            this["X-DeviceId"] = ValreViaManager.hdid
            this["X-DeviceType"] = getDeviceType()
            this["X-OsType"] = "android"
            this["X-Os-Ver"] = getOsVersion()
            this["X-Lang"] = getLanguage()
        }
    }

    /**
     * 返回值 true 请求继续执行; 返回 false 请求被拦截
     */
    override fun intercept(request: IRequest<*>): Boolean {
        val url = request.url ?: ""
        // The match is a case-insensitive prefix test on the URL, and a null URL is treated as
        // empty.
        if (url.startsWith(UriProvider.loginHost, ignoreCase = true)) {
            request.addHeaders(headers)
        }
        return true
    }
}
