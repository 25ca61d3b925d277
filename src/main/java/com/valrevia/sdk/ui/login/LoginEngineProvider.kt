/*
 * Lazy initializer for MobileBindDialog.loginEngine, fetching the engine through Axis.getService
 * and yielding null when that service is absent.
 */
package com.valrevia.sdk.ui.login

import com.valrevia.sdk.loginengine.ILoginEngineService
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import tv.athena.core.axis.Axis

object LoginEngineProvider : () -> BaseLoginEngine? {

    override fun invoke(): BaseLoginEngine? {
        val service = Axis.getService(ILoginEngineService::class.java)
        return service?.loginEngine
    }

}
