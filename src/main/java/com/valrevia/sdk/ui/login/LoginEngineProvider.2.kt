package com.valrevia.sdk.ui.login

import com.valrevia.sdk.loginengine.ILoginEngineService
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import tv.athena.core.axis.Axis

// Resolves the login engine from the Axis service registry, if the service is available.
internal object LoginEngineProvider : () -> BaseLoginEngine? {
    override fun invoke(): BaseLoginEngine? {
        val loginEngineService = Axis.getService(ILoginEngineService::class.java)
        return loginEngineService?.loginEngine
    }
}
