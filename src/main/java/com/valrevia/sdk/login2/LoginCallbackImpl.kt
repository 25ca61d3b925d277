/*
 * Receives login, bind, cancel, re-login and logout results and forwards each one to the callback
 * set through setCallback. It then reports analytics and drives the heartbeat. A resultCode equal
 * to Constants.Account.TYPE_LOGIN counts as a login, and any other value counts as a bind, which
 * decides the event family reported. A success stores the user globally and starts the heartbeat,
 * and a login may also report a one-time next-day event from values kept in UserInfoStore. Logout
 * stops the heartbeat, and a failure also shows a toast chosen from codeType and resCode.
 */
package com.valrevia.sdk.login2

import android.widget.Toast

import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.callback.ILoginCallback
import com.valrevia.sdk.analytics.AnalyticsEvent
import com.valrevia.sdk.analytics.AppsFlyerManager
import com.valrevia.sdk.firebase.StatReporter
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.hiido.UserSession
import com.valrevia.sdk.heartbeat.IHeartBeatService
import com.valrevia.sdk.util.DateUtils
import com.valrevia.sdk.util.UserInfoStore

import tv.athena.core.axis.Axis

object LoginCallbackImpl : ILoginCallback{
    /**
     * Holds a single receiver. Setting a new one replaces the old one, and null turns forwarding
     * off while analytics and heartbeat handling still run.
     */
    private var sCallback: ILoginCallback? = null

    fun setCallback(callback: ILoginCallback?) {
        sCallback = callback
    }

    override fun onLoginSuccess(resultCode: Int, userInfo: GUserInfo) {
        // The global user state is set before the callback runs, so a receiving callback can
        // already read ValreViaManager.uid.
        ValreViaManager.userInfo = userInfo
        ValreViaManager.uid = userInfo.uid
        sCallback?.onLoginSuccess(resultCode, userInfo.copy())
        // The session login is reported for logins and binds alike; only the event names below
        // differ.
        UserSession.reportLogin(userInfo.uid)
        if (resultCode == Constants.Account.TYPE_LOGIN) {
            reportLoginResult(userInfo.channel, 1)

            val loginEvent = AnalyticsEvent("logininsuccess")
            AppsFlyerManager.trackEvent(loginEvent)
            StatReporter.logEvent("logininsuccess")
            if (shouldReportDayOneLogin()) {
                AppsFlyerManager.trackEvent(AnalyticsEvent("day1_login"))
                StatReporter.logEvent("day1_login")
            }
        } else {
            // A bind reports its result but skips the logininsuccess and day1_login events.
            reportBindResult(userInfo.channel, 1)
        }

        //start heartbeat when login success.
        Axis.getService(IHeartBeatService::class.java)?.startHeartBeat()
    }

    override fun onLoginFailed(
        resultCode: Int,
        channel: String,
        requestId: String,
        codeType: Int,
        resCode: Int,
        desc: String?
    ) {
        sCallback?.onLoginFailed(resultCode, channel, requestId, codeType, resCode, desc)
        if (resultCode == Constants.Account.TYPE_LOGIN) {
            reportLoginResult(channel, 0)
        } else {
            reportBindResult(channel, 0)
        }
        // The toast appears after a failed bind as well as after a failed login.
        showLoginFailedTips(codeType, resCode)
    }

    /**
     * A cancel reports status 2 but shows no toast.
     */
    override fun onLoginCanceled(channel: String, resultCode: Int) {
        sCallback?.onLoginCanceled(channel, resultCode)
        if (resultCode == Constants.Account.TYPE_LOGIN) {
            reportLoginResult(channel, 2)
        } else {
            reportBindResult(channel, 2)
        }
    }

    /**
     * This only forwards the event; the heartbeat keeps running until onLogOut.
     */
    override fun onNeedReLogin() {
        sCallback?.onNeedReLogin()
    }

    override fun onLogOut(userInfo: GUserInfo) {
        sCallback?.onLogOut(userInfo.copy())

        //stop heartbeat when logout
        Axis.getService(IHeartBeatService::class.java)?.stopHeartBeat()
    }

  /**
   * Reports the status under a per-channel event name to both Analytics and AppsFlyer. Channels
   * other than guest, FB, GP and phone number report nothing.
   */
  private fun reportLoginResult(channel: String, status: Int) {
      val params = HashMap<String, String>()
      params["status"] = status.toString() //0=>失败；1=>成功；2=>取消

      if (channel == Constants.LoginChannel.CHANNEL_GUEST) {
        Analytics.reportEventWithMap("60079988", "guest_login_result", params)

          var loginEvent = AnalyticsEvent("guest_login_result")
          loginEvent.putParam("status", status.toString())
          AppsFlyerManager.trackEvent(loginEvent)
      } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_FB) {
        Analytics.reportEventWithMap("60079988", "fb_login_result", params)

          var loginEvent = AnalyticsEvent("fb_login_result")
          loginEvent.putParam("status", status.toString())
          AppsFlyerManager.trackEvent(loginEvent)
      } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_GP) {
        Analytics.reportEventWithMap("60079988", "gp_login_result", params)

          var loginEvent = AnalyticsEvent("gp_login_result")
          loginEvent.putParam("status", status.toString())
          AppsFlyerManager.trackEvent(loginEvent)
      } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER) {
          // A phone-number login reports one entry_result event, and only for status 0 or 1, so a
          // cancel (2) reports nothing here.
          if (status == 0) {
              val params = HashMap<String, String>()
              params["status"] = "0" //0=>失败

              Analytics.reportEventWithMap("60079988", "entry_result", params)
              var analyticsEvent = AnalyticsEvent("entry_result")
              analyticsEvent.putParam("status", "0")
              AppsFlyerManager.trackEvent(analyticsEvent)
          } else if (status == 1) {
              val params = HashMap<String, String>()
              params["status"] = "1" //1=>成功

              Analytics.reportEventWithMap("60079988", "entry_result", params)
              var analyticsEvent = AnalyticsEvent("entry_result")
              analyticsEvent.putParam("status", "1")
              AppsFlyerManager.trackEvent(analyticsEvent)
          }
      }
  }

  /**
   * Bind results go only to Analytics, and only for the phone-number, FB and GP channels. The
   * phone-number channel reports under guest_bind_result, and the guest channel reports nothing.
   */
  private fun reportBindResult(channel: String, status: Int) {
    val params = HashMap<String, String>()
      params["status"] = status.toString() //0=>失败；1=>成功；2=>取消

    if (channel == Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER) {
      Analytics.reportEventWithMap("60079988", "guest_bind_result", params)
    } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_FB) {
      Analytics.reportEventWithMap("60079988", "fb_bind_result", params)
    } else if (channel == Constants.LoginChannel.CHANNEL_TYPE_GP) {
      Analytics.reportEventWithMap("60079988", "gp_bind_result", params)
    }
  }

  private fun showLoginFailedTips(codeType: Int, resCode: Int) {
    val tipResId = getLoginFailedTipRes(codeType, resCode)
    val loginFailedTips = ValreViaManager.application.getString(tipResId)
    // The codes always go to the log, but a non-debuggable build shows the user only the localized
    // text.
    val targetTips =
      "codeType:$codeType, resCode:$resCode, desc:$loginFailedTips"
    if (ValreViaManager.debuggable) {
      Toast.makeText(
        ValreViaManager.application,
        targetTips,
          Toast.LENGTH_LONG
      ).show()
    } else {
      Toast.makeText(
        ValreViaManager.application,
          loginFailedTips,
          Toast.LENGTH_LONG
      ).show()
    }

    Logger.i(
        "LoginCallbackImpl",
        "showLoginFailedTips : $targetTips"
    )
  }

    /**
     * Picks a string resource from the table for codeType 3, 4 or 5. Any codeType or resCode not
     * listed falls back to the common error. For example, codeType 5 with resCode 51 gives
     * smscode_wrong, while codeType 4 with resCode 51 gives the common error.
     */
    private fun getLoginFailedTipRes(codeType: Int, resCode: Int): Int {
        return when (codeType) {
            4 -> {
                when (resCode) {
                    -12 -> R.string.login_failed_tips_iplimit
                    -14 -> R.string.login_failed_tips_UserBan
                    -17 -> R.string.login_failed_tips_notallowlogin
                    // The same resCode maps differently under each codeType: 3 here gives
                    // user_not, but under codeType 5 it gives cerr_mob_exits_value.
                    6 -> R.string.login_failed_tips_band
                    4 -> R.string.login_failed_tips_user_lock
                    3 -> R.string.login_failed_tips_user_not
                    -15 -> R.string.login_failed_tips_bindexists
                    -10 -> R.string.login_failed_tips_regfail
                    -6 -> R.string.login_failed_tips_authfail
                    -9 -> R.string.login_failed_tips_usernotexist
                    -13 -> R.string.login_failed_tips_timeexpire
                    -8 -> R.string.login_failed_tips_verifyFail
                    -16 -> R.string.login_failed_tips_verifymobile
                    10 -> R.string.login_failed_tips_sms_limit
                    11 -> R.string.login_failed_tips_smscode_err
                    12 -> R.string.login_failed_tips_smscode_expire
                    13 -> R.string.login_failed_tips_vcode_err
                    14 -> R.string.login_failed_tips_vcode_expire
                    else -> R.string.login_failed_tips_common_err
                }
            }
            3 -> {
                when (resCode) {
                    2 -> R.string.login_failed_tips_connecterr
                    else -> R.string.login_failed_tips_common_err
                }
            }
            5 -> {
                when (resCode) {
                    3 -> R.string.login_failed_tips_cerr_mob_exits_value
                    4 -> R.string.login_failed_tips_cerr_no_user_value
                    51 -> R.string.login_failed_tips_cerr_smscode_wrong_value
                    52 -> R.string.login_failed_tips_cerr_smscode_expire_value
                    else -> R.string.login_failed_tips_common_err
                }
            }
            else -> {
                R.string.login_failed_tips_common_err
            }
        }
  }

  /**
   * Returns true at most once while KEY_HAS_REPORT_2_DAY_REMAIN_LOGIN stays unset. The first call
   * only records the time. A later call returns true only when today's day-of-year is exactly one
   * past the recorded day.
   */
  private fun shouldReportDayOneLogin(): Boolean {
      val sharedPreferences = UserInfoStore.getPrefs()
      val lastLoginTime = sharedPreferences.getLong(Constants.KEY_LAST_LOGIN_TIME, 0L)
      // The first recorded login only stores the timestamp, so day1_login never fires on that
      // login.
      if (lastLoginTime == 0L) {
          //  初始化本地数据
          sharedPreferences.edit().putLong(Constants.KEY_LAST_LOGIN_TIME, System.currentTimeMillis()).apply()
          return false
      }
        val hasReportDayOneLogin = sharedPreferences.getBoolean(Constants.KEY_HAS_REPORT_2_DAY_REMAIN_LOGIN, false)
        // Example: a record from day 100 and a login on day 101 give diff 1, so the event is
        // reported. A login on day 100 (diff 0) or day 102 (diff 2) returns false without touching
        // the stored time, so the comparison stays tied to the first recorded login.
        val lastLoginDayIndex = DateUtils.getDayOfYear(lastLoginTime)
      val nowDayIndex = DateUtils.getDayOfYear(System.currentTimeMillis())
      val diff = nowDayIndex - lastLoginDayIndex
      if (hasReportDayOneLogin || diff != 1) {
          return false
      }
      //  更新记录数据
      sharedPreferences.edit().putLong(Constants.KEY_LAST_LOGIN_TIME, System.currentTimeMillis()).apply()
      sharedPreferences.edit().putBoolean(Constants.KEY_HAS_REPORT_2_DAY_REMAIN_LOGIN, true).apply()
      return true
  }
}
