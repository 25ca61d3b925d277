/*
 * Callback contract that receives either a typed result or a failure message, each paired with an
 * integer code.
 */
package com.valrevia.sdk.http

interface IHttpCallback<T> {
    fun onSuccess(code: Int, data: T)
    fun onFailed(code: Int, msg: String)
}
