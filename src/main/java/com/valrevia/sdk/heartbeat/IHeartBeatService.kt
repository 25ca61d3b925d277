/*
 * Contract for starting and stopping the repeating online-time heartbeat.
 */
package com.valrevia.sdk.heartbeat

/**
 * 用于维护用户在线时长的服务。
 */
interface IHeartBeatService {
    fun startHeartBeat()
    fun stopHeartBeat()
}
