package com.valrevia.sdk.callback

/**
 * Implemented by the game to receive the SDK's log, set through Configure.setLogProxy.
 */
interface IValreViaLog {
    fun i(tag: String, msg: String)
    fun d(tag: String, msg: String)
    fun e(tag: String, msg: String)
}
