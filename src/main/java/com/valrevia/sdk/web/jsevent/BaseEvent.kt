package com.valrevia.sdk.web.jsevent

import android.app.Activity
import androidx.annotation.MainThread
import com.valrevia.sdk.web.JsMethod

interface BaseEvent {

    fun method(): JsMethod

    /**
     * @param paramJson json参数
     * @param callbackName 特定调用执行的name
     * @param context 上下文
     * @param host 上下文
     * @return 返回实际想正常返回的内容
     */
    @MainThread
    fun jsCall(paramJson: String, callbackName: String, context: String, host: Activity): String?

}
