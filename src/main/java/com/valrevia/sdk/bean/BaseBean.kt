package com.valrevia.sdk.bean

import tv.athena.annotation.ProguardKeepClass

/**
 * 接口返回基类
 */
@ProguardKeepClass
data class BaseBean<T>(
    val code: Int,
    val message: String,
    val data: T
)
