/*
 * Lets Axis build the heartbeat service. Each buildAxisPoint call returns a new HeartBeatService
 * that has its own timer and state.
 */
package com.valrevia.sdk.heartbeat

import tv.athena.core.axis.AxisProvider

/**
 * 为 Axis 提供心跳服务的实例。
 */
class `IHeartBeatService$$AxisBinder` : AxisProvider<IHeartBeatService> {
    override fun buildAxisPoint(
        serviceClass: Class<IHeartBeatService>
    ): IHeartBeatService {
        return HeartBeatService()
    }
}
