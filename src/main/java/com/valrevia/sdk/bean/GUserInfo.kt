/*
 * Holds one user's uid, new-user flag, channel, gender, timestamp and extra fields, and turns them
 * into JSON text and back using the same seven keys.
 */
package com.valrevia.sdk.bean

import org.json.JSONObject
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class GUserInfo(
    var uid: Long = 0L,
    var newUser: Boolean = false,
    var channel: String = "",
    var thirdInfo: String? = null,
    var gender: Int = -1,
    var timeStamp: Long = 0L,
    var ext: String = ""
) {
    /**
     * org.json drops a key whose value is null, so a null thirdInfo leaves that key out of the
     * text.
     */
    fun toJson(): String {
        val jsonObject = JSONObject()
        jsonObject.put("uid", uid)
        jsonObject.put("newUser", newUser)
        jsonObject.put("channel", channel)
        jsonObject.put("thirdInfo", thirdInfo)
        jsonObject.put("gender", gender)
        jsonObject.put("timeStamp", timeStamp)
        jsonObject.put("ext", ext)
        return jsonObject.toString()
    }

    companion object {
        /**
         * Missing keys come back as 0, false or an empty string rather than the constructor
         * defaults, so gender becomes 0 instead of -1 and an absent thirdInfo becomes empty
         * instead of null.
         */
        fun fromJson(jsonStr: String): GUserInfo {
            val json = JSONObject(jsonStr)
            return GUserInfo(
                json.optLong("uid"),
                json.optBoolean("newUser"),
                json.optString("channel"),
                json.optString("thirdInfo"),
                json.optInt("gender"),
                json.optLong("timeStamp"),
                json.optString("ext")
            )
        }
    }
}
