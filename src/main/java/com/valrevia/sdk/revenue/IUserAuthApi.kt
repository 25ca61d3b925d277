/*
 * Declares a POST whose URL is supplied on each call and whose map entries are sent as POST
 * parameters. The response is a VerifyResult wrapped in BaseBean.
 */
package com.valrevia.sdk.revenue

import com.valrevia.sdk.bean.BaseBean
import com.valrevia.sdk.bean.VerifyResult

import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url

interface IUserAuthApi {

    @Post
    fun doUserAuth(@Url url: String, @PostParamMap param: Map<String, String>): IRequest<BaseBean<VerifyResult>>
}
