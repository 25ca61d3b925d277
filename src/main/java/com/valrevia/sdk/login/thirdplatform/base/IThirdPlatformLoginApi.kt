/*
 * Declares the two POST calls the login controller makes against the "login" base URL mapping.
 * Each sends a flat map of string form parameters and returns a request that yields a
 * ThirdPlatformLoginResponse.
 */
package com.valrevia.sdk.login.thirdplatform.base

import com.valrevia.sdk.UriProvider
import tv.athena.http.api.IRequest
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap

interface IThirdPlatformLoginApi {

  /**
   * 第三方平台登录验证请求
   */
  @Post(baseUrlMapping = "login", url = UriProvider.LOGIN_WITH_THIRD_PLATFORM)
  fun loginWithThirdPlatform(@PostParamMap params:MutableMap<String, String?>) : IRequest<ThirdPlatformLoginResponse>

  /**
   * 第三方平台登录绑定请求
   */
  @Post(baseUrlMapping = "login", url = UriProvider.LOGIN_WITH_THIRD_PLATFORM)
  fun bindThirdPlatform(@PostParamMap params:MutableMap<String, String?>) : IRequest<ThirdPlatformLoginResponse>
}
