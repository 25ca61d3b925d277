/*
 * Holds pay channel fields that Gson reads from snake_case JSON keys.
 */
package com.valrevia.sdk.bean

import com.google.gson.annotations.SerializedName

data class PayChannelInfo(
    @SerializedName("target_version")
    val targetVersion: String,
    @SerializedName("pure_pay_channel")
    val purePayChannel: Boolean
)
