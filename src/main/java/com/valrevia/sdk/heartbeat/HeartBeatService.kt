/*
 * Keeps an online-time heartbeat running after startHeartBeat is called. Each run posts the device
 * info and the last heartbeat time the server confirmed, and the reply sets the next delay.
 * scheduleHeartBeat turns that delay into a one-shot TimerTask that calls startHeartBeat again, so
 * the loop is a chain of single tasks, not a fixed-rate timer. The request callbacks and
 * stopHeartBeat share the timer, lastHeartBeatTime and UriProvider.thirdPayUrlConfig, and
 * stopHeartBeat clears all three.
 */
package com.valrevia.sdk.heartbeat

import android.os.Build

import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.UriProvider
import com.valrevia.sdk.login2.Logger

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

/**
 * 用于维护用户在线时长的服务。
 */
@ServiceRegister(serviceInterface = IHeartBeatService::class)
internal class HeartBeatService : IHeartBeatService {

    private val TAG = "HeartBeatService"

    /**
     * startHeartBeat creates this timer on demand and stopHeartBeat sets it back to null. While it
     * is null, scheduleHeartBeat does nothing, which ends the loop.
     */
    private var timer: Timer? = null

    //心跳频率
    private val intervalMs = 300_000L //5分钟进行一次心跳请求

    //上次心跳上报时间
    private var lastHeartBeatTime = 0L

    private var channelName = ""

    /**
     * Built once and then reused. buildBody puts last_heartbeat_time into this same object, so
     * each request overwrites the earlier value instead of building a new object.
     */
    private var deviceInfo: JSONObject? = null

    private fun resolveChannel(): String {
        if (channelName.isNotBlank()) {
            return channelName
        }

        channelName = when (val channel = ValreViaManager.channel) {
            Constants.APK_CHANNEL_GP -> {
                "GP"
            }
            Constants.APK_CHANNEL_MAIN_SITE -> {
                "Official"
            }
            Constants.APK_CHANNEL_XIAOMI -> {
                "xiaomi"
            }
            Constants.APK_CHANNEL_OPPO -> {
                "oppo"
            }
            else -> {
                ""
            }
        }
        return channelName
    }

    private fun buildDeviceInfo(): JSONObject {
        deviceInfo?.let { return it }

        return JSONObject()
            .apply {
                put("platform", "Android")
                put("version", ValreViaManager.getAppVersion())
                // Gives a value such as "os_13". The elvis keeps the "os_" prefix even when
                // RELEASE is null.
                put("os", "os_${Build.VERSION.RELEASE ?: ""}")
                put("channel", resolveChannel())
            }
            .also { deviceInfo = it }
    }

    /**
     * Schedules on the timer that startHeartBeat made. stopHeartBeat cancels it and sets it to
     * null, so a reply that arrives after the stop schedules nothing.
     */
    @Synchronized
    private fun scheduleHeartBeat(delayMs: Long) {
        timer?.schedule(object : TimerTask() {
            override fun run() {
                startHeartBeat()
            }
        }, delayMs)
    }

    private fun buildBody(): String {
        val heartbeat = buildDeviceInfo().put("last_heartbeat_time", lastHeartBeatTime)
        return JSONObject()
            .apply {
                put("heartbeat", heartbeat)
            }
            .toString()
    }

    override fun startHeartBeat() {
        Logger.i(TAG, "start heart beat...")
        synchronized(this) {
            if (timer == null) {
                timer = Timer()
            }
        }

        // If no IHttpService is registered, requestNode is null, nothing is enqueued and no next
        // run is scheduled. The chain then stops until startHeartBeat is called again.
        val heartBeatApi = Axis.getService(IHttpService::class.java)
            ?.create(IHeartBeatApi::class.java)

        val requestNode = heartBeatApi?.heartBeat(
            ValreViaManager.getOpt(),
            UriProvider.heartBeatUrl,
            ValreViaManager.appId,
            System.currentTimeMillis().toString(),
            buildBody()
        )

        // A failure and a non-zero code both retry after the fixed 5 minutes. Only code 0 updates
        // the stored time and the pay URL.
        requestNode?.enqueue(object : ICallback<HeartBeatResponse> {
            override fun onFailure(request: IRequest<HeartBeatResponse>, e: Throwable?) {
                Logger.e(TAG, "heart beat failed: $e")
                scheduleHeartBeat(intervalMs)
            }

            override fun onResponse(response: IResponse<HeartBeatResponse>) {
                val result = response.result
                Logger.i(TAG, "heart beat success: $result")
                if (result?.code == 0) {
                    //上报成功够后再更新，否再保留原数据。
                    lastHeartBeatTime = result.lastHeartBeatTime
                    UriProvider.thirdPayUrlConfig = result.thirdPayUrl
                    val schedule = if (result.heartBeatInterval > 0) {
                        // The server interval is in seconds, so 60 becomes 60_000 ms. A value of 0
                        // or below falls back to the 300_000 ms default.
                        result.heartBeatInterval * 1000
                    } else {
                        intervalMs
                    }
                    scheduleHeartBeat(schedule)
                } else {
                    scheduleHeartBeat(intervalMs)
                }
            }
        })
    }

    @Synchronized
    override fun stopHeartBeat() {
        Logger.i(TAG, "stop heart beat.")
        timer?.cancel()
        timer = null
        // Resetting to 0 means the first request after a restart reports 0 as the last heartbeat
        // time.
        lastHeartBeatTime = 0L
        UriProvider.thirdPayUrlConfig = ""
    }
}
