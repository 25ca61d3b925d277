/*
 * Callback that receives one result value or an error with type, code and message.
 */
package com.valrevia.sdk.login

interface IResCallback<T> {

    fun onSuccess(res: T)

    fun onError(errType: Int = 4, errCode: Int = -99, errMsg: String)
}
