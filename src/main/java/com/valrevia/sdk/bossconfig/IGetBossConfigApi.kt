/*
 * Declares the POST request BossConfigManager sends to a given URL. It passes the map as post
 * parameters and types the reply as a HashMap of BossValue.
 */
package com.valrevia.sdk.bossconfig

import com.valrevia.sdk.bean.BossValue
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url

interface IGetBossConfigApi {
    /**
     * pass extras data by [PostParamMap]
     */
    @Post
    fun getBossConfig(@Url url: String, @PostParamMap params: Map<String, String>): IRequest<HashMap<String, BossValue>>
}
