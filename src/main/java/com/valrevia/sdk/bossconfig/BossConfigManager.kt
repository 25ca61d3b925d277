/*
 * Fetches control settings from the Boss backend and stores the login engine choice in
 * UserInfoStore preferences. fetchBossConfig calls requestBossConfig, which builds headers from
 * the language and app version. Its POST body's keys field is a JSON map from the
 * login-engine-switch key to the last stored config version. The request is queued through the
 * Axis IHttpService. On a response, ConfigCallback passes the result map to
 * applyLoginEngineSwitch, which saves the version and current engine. Failures are only logged, so
 * stored preferences stay unchanged.
 */
package com.valrevia.sdk.bossconfig

import androidx.core.content.edit
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.UriProvider
import com.valrevia.sdk.bean.BossValue
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.util.JsonHelper
import com.valrevia.sdk.util.UserInfoStore
import com.google.gson.reflect.TypeToken
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.util.kotlin.getAppVersion

/**
 * Boss 后台下发的一些控制性的配置信息
 * 目前用于登陆引擎的控制开关
 */
object BossConfigManager {

    private const val TAG = "BossConfigManager"

    /**
     * 请求 Boss 后台的网络请求的 callback 方法
     */
    class ConfigCallback: ICallback<HashMap<String, BossValue>> {
        override fun onFailure(request: IRequest<HashMap<String, BossValue>>, t: Throwable?) {
            Logger.e(TAG, "getBossConfig failed: $t")
        }

        override fun onResponse(response: IResponse<HashMap<String, BossValue>>) {
            val result = response.result
            Logger.i(TAG, "getBossConfig success: $result")
            // A null result is skipped, so the engine settings saved earlier remain in effect.
            result?.let {
                // parse the "login engine switch" config
                applyLoginEngineSwitch(it)
            }
        }
    }

    /**
     * 请求 Boss 后台获取相关的配置信息
     */
    private fun requestBossConfig(langCode: String) {
        // The same version string goes into the X-App-Ver header and the log line.
        val version = ValreViaManager.application.getAppVersion()
        val header = mutableMapOf<String, String>(
            "X-OsType" to "android",
            "X-Lang" to langCode,
            "app" to "gamesdk",
            "X-App-Ver" to version
        )
        Logger.i(TAG, "getBossConfig : gamesdk-$langCode-$version")

        val data = mutableMapOf<String, String>(
            "keys" to buildPostData(),
            "group" to "gamesdk_android"
        )

        // If Axis has no IHttpService, the ?. chain stops, and no request is sent and no callback
        // runs.
        val httpService = Axis.getService(IHttpService::class.java)
        httpService?.create(IGetBossConfigApi::class.java)
            ?.getBossConfig(UriProvider.bossConfigUrl, data)
            ?.addHeaders(header)
            ?.enqueue(ConfigCallback())
    }

    private fun buildPostData(): String {
        // -1 is used when no version was ever saved. On first run the body is then the switch key
        // mapped to -1.
        val loginEngineSwitchVer = UserInfoStore.getPrefs().getInt(Constants.KEY_LOGIN_ENGINE_VERSION, -1)
        Logger.i(TAG, "loginEngineSwitchVer: $loginEngineSwitchVer")

        val switchMap: Map<String, Any> = mutableMapOf<String, Any>(
            Constants.BOSS_LOGIN_ENGINE_SWITCH_KEY to loginEngineSwitchVer
        )
        val postDataStr = JsonHelper.toJson(switchMap)
        Logger.i(TAG, "The post data : $postDataStr")
        return postDataStr
    }

    /**
     * 应用 Boss 后台传回来的配置信息，用来控制登陆引擎的选择
     */
    private fun applyLoginEngineSwitch(result: HashMap<String, BossValue>) {
        // find loginEngine config, which tagged "login_engine_switch" as map key
        val loginEngineSwitch = result[Constants.BOSS_LOGIN_ENGINE_SWITCH_KEY] ?: return

        // get actual login engine
        val engineInfo = loginEngineSwitch.value

        // The anonymous TypeToken keeps the generic HashMap<String, Int> type for
        // JsonHelper.fromJson.
        val type = object: TypeToken<HashMap<String, Int>>() {}.type
        val engineInfoMap: HashMap<String, Int>? = JsonHelper.fromJson(engineInfo, type)
        // A null parsed map or a missing current_login_engine entry falls back to engine 0. For
        // example, a value of {} stores 0.
        val currentLoginEngine = engineInfoMap?.get("current_login_engine") ?: 0

        // 首先直接保存配置的成功版本
        UserInfoStore.getPrefs().edit {
            // The version is saved even when the engine fell back to 0, so the next buildPostData
            // sends this version.
            putInt(Constants.KEY_LOGIN_ENGINE_VERSION, loginEngineSwitch.version)
        }

        // This second edit block commits the engine type separately from the version.
        UserInfoStore.getPrefs().edit {
            putInt(Constants.KEY_LOGIN_ENGINE_TYPE, currentLoginEngine)
        }
    }

    /**
     * 从服务器获取相关的配置信息，以 header 头的方式提供
     */
    fun fetchBossConfig(langCode: String) {
        requestBossConfig(langCode)
    }
}
