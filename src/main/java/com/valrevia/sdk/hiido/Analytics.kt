/*
 * Builds Hiido statistic records for SDK protocol events and sends them under "mbsdkprotocol".
 * Both public methods go through buildContent. It adds fixed region, product, type and value
 * fields plus the current uid, and packs appid, function_id and any caller params into one JSON
 * moreinfo string.
 */
package com.valrevia.sdk.hiido

import com.valrevia.sdk.ValreViaManager
import com.google.gson.Gson
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent

object Analytics {
    private val gson = Gson()

    private fun buildContent(eventId: String, functionId: String, map: HashMap<String, String>?): StatisContent {
        val content = StatisContent()
        content.put("region", 1)
        content.put("prodid", "HIIDO_PROD_ID")
        content.put("eventid", eventId)
        content.put("type", "judge")
        content.put("value",1)
        content.put("uid", ValreViaManager.uid)

        // A caller's map is filled in place
        val params = map ?: hashMapOf()
        // These two keys overwrite any same-named keys the caller passed.
        params["appid"] = ValreViaManager.appId
        params["function_id"] = functionId
        content.put("moreinfo",gson.toJson(params))
        return content
    }

    @JvmStatic
    fun reportEvent(eventId: String, functionId: String) {
        HiidoSDK.instance().reportStatisticContent("mbsdkprotocol", buildContent(eventId,functionId,null))
    }

    @JvmStatic
    fun reportEventWithMap(eventId: String, functionId: String, map: HashMap<String, String>?) {
        HiidoSDK.instance().reportStatisticContent("mbsdkprotocol", buildContent(eventId,functionId,map))
    }
}
