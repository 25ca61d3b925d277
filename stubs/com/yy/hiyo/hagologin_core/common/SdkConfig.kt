// Stand-in for the Hago login SDK (hagologin_core): the app's identity handed to HagoAccountCenter.init.
package com.yy.hiyo.hagologin_core.common

data class SdkConfig(
    val appId: String,
    val hiidoAppKey: String,
    val appVersion: String,
    val appName: String
)
