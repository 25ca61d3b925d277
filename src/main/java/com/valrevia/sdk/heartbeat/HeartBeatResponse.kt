package com.valrevia.sdk.heartbeat

import com.google.gson.annotations.SerializedName

/**
 * 心跳接口的返回结构。
 *
 * @param code 返回的状态码。成功返回 0。
 */
internal data class HeartBeatResponse(
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("message")
    val message: String = "",
    @SerializedName("appid")
    val appId: String = "",
    @SerializedName("sequence")
    val sequence: String = "",
    @SerializedName("third_pay_url")
    val thirdPayUrl: String = "",
    @SerializedName("heartbeat_interval")
    val heartBeatInterval: Long = 0L,
    @SerializedName("last_heartbeat_time")
    val lastHeartBeatTime: Long = 0L,
    @SerializedName("total_online_time")
    val totalOnlineTime: Long = 0L
)
