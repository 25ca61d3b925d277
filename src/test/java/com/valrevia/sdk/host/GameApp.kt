/*
 * Serves as the host application for the tests. onCreate configures ValreViaManager with fixed
 * ids, a channel, a language and three callbacks, then inits it, so the SDK is ready before test
 * code runs. The callbacks turn each login, logout and pay notification into a short string in
 * events, keep each logged-in user in users, and keep each log line in logs. Tests read these
 * lists to see what the SDK reported and in what order. Subclasses can override channel to change
 * the configured channel.
 */
package com.valrevia.sdk.host

import android.app.Application
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.callback.IDetailPayResult
import com.valrevia.sdk.callback.ILoginCallback
import com.valrevia.sdk.callback.IValreViaLog
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

/**
 * The README's example host game: it configures the SDK and inits it in onCreate, and records
 * what the SDK's callbacks hand it.
 */
open class GameApp : Application() {

    /**
     * Entries look like loginSuccess:0:hd, appended in the order the callbacks arrive.
     */
    val events = mutableListOf<String>()
    val users = mutableListOf<GUserInfo>()
    val logs = mutableListOf<String>()

    /**
     * Open so a subclass can change it; it is read while onCreate builds the configuration.
     */
    open val channel = "channel_google_play_flipped_games"

    override fun onCreate() {
        super.onCreate()
        // All settings go through the builder's config() before init(this) is called with the
        // application.
        ValreViaManager.Configure()
            .setAppId("game-app-id")
            .setGameId("1001")
            .setLoginAppId("login-app-id")
            .setChannel(channel)
            .setLangCode("en-US")
            .setHiidoAppKey("hiido-key")
            .setLoginCallback(loginCallback)
            .setPayCallback(payCallback)
            .setLogProxy(logProxy)
            .config()
        ValreViaManager.init(this)
    }

    /**
     * Property initializers run at construction, so these callbacks are already set when onCreate
     * passes them to the builder.
     */
    private val loginCallback = object : ILoginCallback {
        override fun onLoginSuccess(type: Int, userInfo: GUserInfo) {
            users += userInfo
            events += "loginSuccess:$type:${userInfo.channel}"
        }

        override fun onLoginFailed(type: Int, channel: String, requestId: String, codeType: Int, resCode: Int, resDesc: String?) {
            // requestId and resDesc are dropped; a wrong SMS code on udb records
            // loginFailed:0:PhoneNumber:4:11.
            events += "loginFailed:$type:$channel:$codeType:$resCode"
        }

        override fun onLoginCanceled(channel: String, type: Int) {
            // The arguments arrive as channel then type, but the event records type first, for
            // example loginCanceled:0:facebook.
            events += "loginCanceled:$type:$channel"
        }

        override fun onNeedReLogin() {
            events += "needReLogin"
        }

        override fun onLogOut(userInfo: GUserInfo) {
            // Only the uid is kept, matching the logOut:$uid checks in the tests.
            events += "logOut:${userInfo.uid}"
        }
    }

    private val payCallback = object : IDetailPayResult {
        override fun onSuccess(productInfo: ProductInfo, expandMap: Map<String, Any>, msg: String?) {
            events += "paySuccess:${productInfo.productId}"
        }

        override fun onFail(productInfo: ProductInfo, expandMap: Map<String, Any>, code: Int, failReason: String?) {
            events += "payFail:${productInfo.productId}:$code"
        }

        override fun onPayStart(productInfo: ProductInfo, expandMap: Map<String, Any>) {
            events += "payStart:${productInfo.productId}"
        }

        override fun onPayDialogShow(productInfo: ProductInfo, expandMap: Map<String, Any>) {
            events += "payDialogShow:${productInfo.productId}"
        }

        override fun onPayDialogDismiss(hasTryToPay: Boolean, payType: Int, productInfo: ProductInfo, expandMap: Map<String, Any>) {
            // Records the flag and pay type but not the product.
            events += "payDialogDismiss:$hasTryToPay:$payType"
        }

        override fun onThirdPayPageClose(productInfo: ProductInfo?, expandMap: Map<String, Any>?) {
            // The product may be null, which records thirdPayPageClose:null.
            events += "thirdPayPageClose:${productInfo?.productId}"
        }
    }

    private val logProxy = object : IValreViaLog {
        // Each line is prefixed with its level letter and tag, for example I/AuthCore: init…,
        // which UdbEngineTest waits for.
        override fun i(tag: String, msg: String) { logs += "I/$tag: $msg" }
        override fun d(tag: String, msg: String) { logs += "D/$tag: $msg" }
        override fun e(tag: String, msg: String) { logs += "E/$tag: $msg" }
    }
}
