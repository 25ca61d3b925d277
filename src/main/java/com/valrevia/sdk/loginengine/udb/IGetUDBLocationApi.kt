/*
 * Declares an HTTP GET that asks a geolocation service for the caller's own location, returned
 * wrapped in a BaseBean.
 */
package com.valrevia.sdk.loginengine.udb

import com.valrevia.sdk.bean.BaseBean
import com.valrevia.sdk.bean.LocationInfo

import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Get

interface IGetUDBLocationApi {
    @Get(url = "http://iplocation-sg.geoservice.example/ipquery/me")
    fun getUDBLocation(): IRequest<BaseBean<LocationInfo>>
}
