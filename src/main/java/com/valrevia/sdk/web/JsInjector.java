/*
 * Builds a javascript: URL that calls the page's callWebviewMethod with a method name, task id and
 * payload, inside a try/catch that logs any error to the console.
 */
package com.valrevia.sdk.web;

import android.text.TextUtils;

import java.util.Locale;

/**
 * h5窗口向js注入的内容
 */
public class JsInjector {
    /**
     * 构建调用js文件的脚本
     *
     * @param method 方法名
     * @param taskId 任务id
     * @param json   json对象
     */
    public static String buildCallScript(String method, String taskId, String json) {

        // A payload wrapped in {} or [] goes in unquoted as a JS literal; any other payload,
        // including null, is wrapped in single quotes as a string.
        return isJsonLike(json)
                ? String.format(Locale.US,
                "javascript:try{callWebviewMethod('%s', '%s', %s)}catch(e){if(console)console.log(e)}"
                , method, taskId, json)
                : String.format(Locale.US,
                "javascript:try{callWebviewMethod('%s', '%s', '%s')}catch(e){if(console)console.log(e)}"
                , method, taskId, json);
    }

    public static boolean isJsonLike(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            if ((jsonStr.startsWith("{") && jsonStr.endsWith("}"))
                    || (jsonStr.startsWith("[") && jsonStr.endsWith("]"))) {
                return true;
            }
        }
        return false;
    }
}
