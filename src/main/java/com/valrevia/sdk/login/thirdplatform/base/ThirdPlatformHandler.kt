/*
 * Base class for per-platform authorization. Subclasses run the platform sign-in, clear it on
 * logout and claim activity results, while the controller calls authorize and forwards results
 * through onActivityResult.
 */
package com.valrevia.sdk.login.thirdplatform.base

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.valrevia.sdk.ValreViaManager
import tv.athena.util.NetworkUtils

abstract class ThirdPlatformHandler {
  /**
   * This is the runtime simple name of the concrete subclass, not the name of this base class.
   */
  protected val platformName = this.javaClass.simpleName

  /**
   * 第三方平台授权登录
   */
  abstract fun authorize(activity: FragmentActivity, callback: IThirdPlatformAuthCallback)

  /**
   * 退出授权登录
   */
  abstract fun logout()

  /**
   * 处理 onActivityResult 回调，返回是否已处理
   */
  abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

  protected fun isNetworkAvailable(): Boolean {
    return NetworkUtils.isNetworkAvailable(ValreViaManager.application.applicationContext)
  }
}
