/*
 * Stores the user info and login info as JSON strings in one private SharedPreferences file. The
 * file is opened lazily from ValreViaManager.application, which must be set before first use. The
 * save methods update ValreViaManager's in-memory fields before writing, while the getters read
 * only from storage. clear blanks both entries to "" so the getters return null, but it leaves the
 * in-memory fields and the cached engine type untouched.
 */
package com.valrevia.sdk.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.login.data.LoginInfo

object UserInfoStore {

    private val prefsLazy = lazy {
        ValreViaManager.application.getSharedPreferences(Constants.GAME_PUBLISH_SP_NAME, Context.MODE_PRIVATE)
    }

    /**
     * -1 means not yet read; the value is read once from prefs with a default of 0 and then
     * cached, so later stored changes are not seen.
     */
    private var loginEngineType = -1

    fun getPrefs(): SharedPreferences {
        return prefsLazy.value
    }

    fun getLoginEngineType(): Int {
        if (loginEngineType == -1) {
            loginEngineType = getPrefs().getInt(Constants.KEY_LOGIN_ENGINE_TYPE, 0)
        }
        return loginEngineType
    }

    fun getUserInfo(): GUserInfo? {
        val jsonStr = getPrefs().getString(Constants.KEY_GAME_USER_INFO, "")
        return if (jsonStr.isNullOrBlank()) null else GUserInfo.fromJson(jsonStr)
    }

    fun saveUserInfo(userInfo: GUserInfo) {
        ValreViaManager.userInfo = userInfo
        ValreViaManager.uid = userInfo.uid
        // The edit block applies asynchronously, since commit is left at false.
        getPrefs().edit {
            putString(Constants.KEY_GAME_USER_INFO, userInfo.toJson())
        }
    }

    fun getLoginInfo(): LoginInfo? {
        val jsonStr = getPrefs().getString("game_login_info", "")
        return if (jsonStr.isNullOrBlank()) null else JsonHelper.fromJson(jsonStr, LoginInfo::class.java)
    }

    fun saveLoginInfo(loginInfo: LoginInfo) {
        ValreViaManager.loginInfo = loginInfo
        getPrefs().edit {
            putString("game_login_info", JsonHelper.toJson(loginInfo))
        }
    }

    fun clear() {
        getPrefs().edit {
            putString(Constants.KEY_GAME_USER_INFO, "")
            putString("game_login_info", "")
        }
    }
}
