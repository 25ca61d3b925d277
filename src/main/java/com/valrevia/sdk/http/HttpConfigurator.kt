/*
 * Sets timeouts and the retry count on the shared HTTP service config, and adds login-specific
 * handling for non-UDB engines. All calls are null-safe, so a missing HTTP service skips all
 * configuration.
 */
package com.valrevia.sdk.http

import com.valrevia.sdk.UriProvider
import com.valrevia.sdk.loginengine.ILoginEngineService
import com.valrevia.sdk.loginengine.LoginEngineType
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService

object HttpConfigurator {
    fun configure() {
        val config = Axis.getService(IHttpService::class.java)
            ?.config()
            ?.setConnectTimeout(15000)
            ?.readTimeout(15000)
            ?.writeTimeout(20000)
            ?.setCurrentRetryCount(2)

        // Only non-UDB login engines get the common headers and the login base URL mapping
        val channelLogin = Axis.getService(ILoginEngineService::class.java)?.loginEngine?.getChannelLogin()
        // A missing login engine service leaves channelLogin null, which also takes the non-UDB
        // branch.
        if (channelLogin != LoginEngineType.UDB) {
            config?.addRequestInterceptor(CommonHeaderInterceptor())?.putBaseUrlMapping(
                "login",UriProvider.loginHost)
        }
        // apply runs after the interceptor and URL mapping are added, so both are part of the
        // applied config.
        config?.apply()
    }
}
