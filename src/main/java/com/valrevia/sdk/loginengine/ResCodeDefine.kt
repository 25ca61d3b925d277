/*
 * Groups four empty nested objects under one object that is kept through ProGuard.
 */
package com.valrevia.sdk.loginengine

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
object ResCodeDefine {

    object ResCodeGroupA

    object ResCodeGroupB

    object ResCodeGroupC

    object ResCodeGroupD
}
