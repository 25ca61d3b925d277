/*
 * Turns the location request's outcome into a region code string and always delivers it to the
 * supplied callback on the main thread. Failures, and responses whose code is not 0, both produce
 * the fixed "vi-VN-SG" string.
 */
package com.valrevia.sdk.loginengine.udb

import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.BaseBean
import com.valrevia.sdk.bean.LocationInfo
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.util.MainHandler

import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class LocationRequestCallback(
    private val engine: UdbLoginEngine,
    val callback: (String) -> Unit
) :
    ICallback<BaseBean<LocationInfo>> {
    override fun onFailure(request: IRequest<BaseBean<LocationInfo>>, t: Throwable?) {
        Logger.e(engine.getTag(), "getLocation onFailure err: $t")
        MainHandler.post {
            callback("vi-VN-SG")
        }
    }

    override fun onResponse(response: IResponse<BaseBean<LocationInfo>>) {
        val result = response.result
        Logger.i(engine.getTag(), "getLocation onResponse: $result")
        // A null result also falls back. With code 0, for example langCode "en", country "VN" and
        // region "HN", the code becomes "en-VN-HN".
        val regionCode = if (result?.code == 0) {
            "${ValreViaManager.langCode}-${result.data.country}-${result.data.region}"
        } else {
            "vi-VN-SG"
        }
        MainHandler.post {
            callback(regionCode)
        }
    }

}
