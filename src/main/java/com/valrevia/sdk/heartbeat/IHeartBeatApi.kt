/*
 * Declares the heartbeat POST. The empty @Post path leaves the address to the @Url argument, the
 * token goes in the X-Token header, appid and sequence go as query parameters, and the JSON text
 * is the body.
 */
package com.valrevia.sdk.heartbeat

import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.Query
import tv.athena.http.api.annotations.Url

internal interface  IHeartBeatApi {
    @Post("")
    fun heartBeat(
        @Header(key = "X-Token") xToken: String,
        @Url targetUrl: String,
        @Query(key = "appid") appId: String,
        @Query(key = "sequence") sequence: String,
        @Body body: String
    ): IRequest<HeartBeatResponse>
}
