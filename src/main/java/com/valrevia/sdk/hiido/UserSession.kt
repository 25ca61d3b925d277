/*
 * Configures and starts the Hiido statistics SDK, then reports logins by uid. init sets crash,
 * sensor and activity-log options on the shared instance. It then launches with the app key and
 * HiidoStatisListener as the uid source, and finally registers activity lifecycle monitoring.
 */
package com.valrevia.sdk.hiido

import android.app.Application
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login2.Logger
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisOption

object UserSession {
    fun init(appKey: String, application: Application) {
        val hiidoOptions = HiidoSDK.Options().apply {
            this.isOpenCrashMonitor = true
            this.setOpenSensorMonitor(true)
            this.isAbroad = true
            this.setActLogEnable(true)
            // The test server address is set only when the game is debuggable.
            if (ValreViaManager.debuggable) {
                this.testServer = "http://datatest.hiido.com/c.gif"
            }
        }

        HiidoSDK.instance().setOptions(hiidoOptions)
        val statisOption = StatisOption()
        statisOption.setAppId("HIIDO_APP_ID")
        statisOption.setAppkey(appKey)
        HiidoSDK.instance().appStartLaunchWithAppKey(
            application,
            statisOption,
            HiidoStatisListener
        )
        HiidoSDK.instance().registerActivityLifecycleMonitor(application)
    }

    /**
     * The uid is logged and then passed unchanged to the Hiido login report.
     */
    fun reportLogin(uid: Long) {
        Logger.i("HiidoManager", "reportLogin uid : $uid")
        HiidoSDK.instance().reportLogin(uid)
    }
}
