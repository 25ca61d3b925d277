/*
 * Implements a login engine over the udb AuthCore SDK, covering SMS phone login, guest login,
 * Facebook and Google login, and binding a phone or third-party account to the current uid.
 * initThen must run first: it takes a region from the stored user ext JSON or queries one over
 * HTTP, then initThenLogin sets up HTTP, AuthCore and the third-party listener before running the
 * caller's next step. Third-party flows run in two stages: startThirdPartyLogin records loginMode
 * and pendingSuccess, the third-party SDK answers through thirdPartyListener, and onTPLSuccess
 * sends the result to thirdLogin or bindThirdParty according to loginMode. Successful logins and
 * binds go through notifyLoginSuccess, which saves the user and login info with UserInfoStore
 * before notifying LoginCallbackImpl. Failures and cancels go straight to LoginCallbackImpl.
 * authCore stays null until initAuthCore runs, so every safe call made through it before then does
 * nothing.
 */
package com.valrevia.sdk.loginengine.udb

import android.net.Uri
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.UriProvider
import com.valrevia.sdk.bean.BaseBean
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.bean.LocationInfo
import com.valrevia.sdk.util.UserInfoStore
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.login.thirdplatform.base.ThirdPlatform
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login2.LoginCallbackImpl
import com.valrevia.sdk.loginengine.LoginEngineType
import com.valrevia.sdk.loginengine.LoginMode
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisContent
import com.yy.platform.base.IBaseLog
import com.yy.platform.http.InitHttp
import com.yy.platform.loginlite.AuthConfig.AuthConfigBuilder
import com.yy.platform.loginlite.AuthCore
import com.yy.platform.loginlite.IAuthCore
import com.yy.platform.loginlite.IBindMobilePhoneCallback
import com.yy.platform.loginlite.ICreditLoginCallback
import com.yy.platform.loginlite.IGetSmsCallback
import com.yy.platform.loginlite.ILoginliteListener.ILoginliteHiidoMetricsStatisApi
import com.yy.platform.loginlite.ISmsLoginCallback
import com.yy.platform.loginlite.IThirdLoginCallback
import com.yy.platform.loginlite.NextVerify
import com.yy.platform.loginlite.ThirdInfo
import com.yy.platform.loginlite.YYInfo
import org.json.JSONObject
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThirdPartyService
import tv.athena.thirdparty.api.ThirdParty
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

/**
 * udb账号体系集成逻辑实现,其中支持手机号、游客、Facebook及Google登录方式。
 */
class UdbLoginEngine : BaseLoginEngine() {

    override fun getChannelLogin(): LoginEngineType = LoginEngineType.UDB

    /**
     * Written by startThirdPartyLogin and read later by thirdPartyListener, so it must be set
     * before the third-party SDK calls back. It decides whether a third-party success becomes a
     * login or a bind, and which behaviour code cancels and failures carry. With the initial NONE,
     * onTPLSuccess only logs an error.
     */
    private var loginMode = LoginMode.NONE

    /**
     * Set by startThirdPartyLogin or guestLogin and invoked by the success handlers of thirdLogin
     * and bindThirdParty after notifyLoginSuccess. Only one callback is held, so starting another
     * flow replaces the previous one.
     */
    private var pendingSuccess: (() -> Unit)? = null

    /**
     * Every metric is reported a second time under this id, with a key that joins appId, the
     * user's channel and the uri.
     */
    private val bizId = 50439

    /** AuthCore对象 */
    private var authCore: IAuthCore? = null

    /** 依次初始化http、AuthCore及第三方登录服务，然后回调 */
    private fun initThenLogin(region: String, onSuccess: () -> Unit) {
        // Runs the three setups in this order and then invokes onSuccess on the same thread.
        // Nothing here waits for any of the setups or checks whether it succeeded.
        initHttp()
        initAuthCore(region)
        initThirdPartySdk()
        onSuccess.invoke()
    }

    /** 发起Facebook/Google第三方授权 */
    private fun startThirdPartyLogin(
        activity: AeFragmentActivity,
        platform: ThirdPlatform,
        mode: LoginMode,
        onSuccess: () -> Unit
    ) {
        // Both fields must be stored before ThirdParty.thirdParty starts, because the listener
        // callbacks read them.
        loginMode = mode
        pendingSuccess = onSuccess
        // For platforms other than FACEBOOK and GOOGLE, the mode and callback are recorded but no
        // authorization is started, so no listener callback follows.
        when (platform) {
            ThirdPlatform.FACEBOOK -> {
                ThirdParty.thirdParty(activity, ThirdPartyProduct.FACEBOOK)
            }
            ThirdPlatform.GOOGLE -> {
                ThirdParty.thirdParty(activity, ThirdPartyProduct.GOOGLE)
            }
            else -> {

            }
        }
    }

    /** 第三方登录源信息转成udb第三方登录方式，进入第三方登录流程 */
    private fun thirdLogin(
        product: String,
        info: ThirdPartyUserInfo
    ) {
        Logger.i(getTag(), "thirdLogin product: $product , user: $info")
        val token: String
        val openId: String
        val channel: Int
        // The token and channel depend on the product. Facebook sends info.token with channel 1.
        // Google sends info.code with channel 0. Any other product, including CHANNEL_GUEST from
        // guestLogin, sends info.token with channel 1. The numbers are passed to AuthCore as they
        // are.
        if (product == ThirdPartyProduct.FACEBOOK.key) {
            channel = 1
            token = info.token
            openId = info.openId
        } else if (product == ThirdPartyProduct.GOOGLE.key) {
            channel = 0
            token = info.code
            openId = info.openId
        } else {
            channel = 1
            token = info.token
            openId = info.openId
        }

        // A failure is reported as TYPE_LOGIN, with product as the channel and reqId turned into a
        // string.
        authCore?.thirdLogin(product, token, channel, openId, "", "", object : IThirdLoginCallback {
            override fun onFail(reqId: Int, type: Int, resCode: Int, msg: String?) {
                Logger.e(getTag(), "thirdLogin onFail type: $type ,code: $resCode , desc: $msg")
                LoginCallbackImpl.onLoginFailed(Constants.Account.TYPE_LOGIN, product, reqId.toString(), type, resCode, msg)
            }

            override fun onSuccess(reqId: Int, thirdInfo: ThirdInfo?) {
                Logger.i(getTag(), "thirdLogin onSuccess thirdInfo: $thirdInfo")
                // If thirdInfo is null, neither notifyLoginSuccess nor pendingSuccess runs, so the
                // caller receives no result.
                thirdInfo?.let {
                    notifyLoginSuccess(
                        Constants.Account.TYPE_LOGIN,
                        it.mUid,
                        it.mIsNewUser,
                        it.mChannel,
                        it.mTS,
                        it.mExt,
                        it.mThirdInfo
                    )
                    // This runs after the info is saved and LoginCallbackImpl is notified, so the
                    // caller already sees the stored user.
                    pendingSuccess?.invoke()
                }
            }
        })
    }

    /** 三方登录绑定账号，进行绑定行为 */
    private fun bindThirdParty(product: String, info: ThirdPartyUserInfo) {
        Logger.i(getTag(), "bindThirdParty product: $product , userInfo: $info")
        val channel: Int
        val token: String
        val openid: String
        // Facebook and Google send an empty openid with channel 1 or 0 and the token or code. Any
        // other product sends info.openId with channel 1.
        if (product == ThirdPartyProduct.FACEBOOK.key) {
            channel = 1
            token = info.token
            openid = ""
        } else if (product == ThirdPartyProduct.GOOGLE.key) {
            channel = 0
            token = info.code
            openid = ""
        } else {
            channel = 1
            token = info.token
            openid = info.openId
        }
        // The account being bound is the current ValreViaManager.uid, so this only makes sense
        // after a successful login.
        authCore?.bindThirdToken(
            product,
            token,
            channel,
            openid,
            ValreViaManager.uid.toString(),
            ValreViaManager.getOpt(),
            "",
            "",
            object : IThirdLoginCallback {
                override fun onFail(reqId: Int, type: Int, resCode: Int, msg: String?) {
                    Logger.e(getTag(), "bindThirdParty onFail type: $type , code: $resCode , desc: $msg")
                    // Binding failures carry TYPE_BINDING, so listeners can tell them apart from
                    // login failures.
                    LoginCallbackImpl.onLoginFailed(Constants.Account.TYPE_BINDING, product, reqId.toString(), type, resCode, msg)
                }

                override fun onSuccess(reqId: Int, thirdInfo: ThirdInfo?) {
                    Logger.i(getTag(), "bindThirdParty onSuccess user: $thirdInfo")
                    thirdInfo?.let {
                        // Saves the returned info as the current user, as a login does. Because
                        // the behaviour is TYPE_BINDING, isLogin is left unchanged.
                        notifyLoginSuccess(
                            Constants.Account.TYPE_BINDING,
                            it.mUid,
                            it.mIsNewUser,
                            it.mChannel,
                            it.mTS,
                            it.mExt,
                            it.mThirdInfo
                        )
                        pendingSuccess?.invoke()
                    }
                }

            }
        )
    }

    /** 存储用户/登录信息，并回调登录结果给请求方；behavior为0表示登录，1表示绑定 */
    private fun notifyLoginSuccess(
        behavior: Int,
        uid: Long,
        isNewUser: Boolean,
        channel: String,
        ts: Long,
        ext: String,
        thirdInfo: String?
    ) {
        // ts fills both the user's timeStamp and lastLoginTime, so the two records always agree on
        // when the login happened.
        val userInfo = GUserInfo(
            uid = uid,
            timeStamp = ts,
            ext = ext,
            newUser = isNewUser,
            channel = channel,
            thirdInfo = thirdInfo
        )
        val loginInfo = LoginInfo(
            lastLoginTime = ts,
            uid = uid
        )
        // Saving happens before the success callback, so listeners that read UserInfoStore already
        // see the new user.
        UserInfoStore.saveUserInfo(userInfo)
        UserInfoStore.saveLoginInfo(loginInfo)
        // Only the login behaviour marks the session as logged in. For example, a bind succeeding
        // with TYPE_BINDING saves the info but leaves isLogin as it was.
        if (behavior == Constants.Account.TYPE_LOGIN) {
            ValreViaManager.isLogin = true
        }
        LoginCallbackImpl.onLoginSuccess(behavior, userInfo)
    }

    /** 初始化http请求实例 */
    private fun initHttp() {
        // Points the HTTP client at UriProvider.udbAccountDomain and forwards its logs to Logger.
        // A null tag becomes the engine tag, and a null message becomes the literal text "msg".
        InitHttp.init(ValreViaManager.application, UriProvider.udbAccountDomain, object : IBaseLog {
            override fun i(tag: String?, msg: String?) {
                Logger.i(tag ?: getTag(), msg ?: "msg")
            }

            override fun d(tag: String?, msg: String?) {
                Logger.d(tag ?: getTag(), msg ?: "msg")
            }

            override fun e(tag: String?, msg: String?) {
                Logger.e(tag ?: getTag(), msg ?: "msg")
            }

        })
    }

    /** 查询UDB区域信息，请求结果通过回调返回 */
    private fun queryRegion(onSuccess: (region: String) -> Unit) {
        // Each step is null-safe. If Axis has no IHttpService or the API yields no request,
        // nothing is enqueued, onSuccess never runs, and the next step of initThen never happens.
        // Handling of the response is left to LocationRequestCallback.
        val api: IGetUDBLocationApi? = Axis.getService(IHttpService::class.java)
            ?.create(IGetUDBLocationApi::class.java)
        val request: IRequest<BaseBean<LocationInfo>>? = api?.getUDBLocation()
        request?.enqueue(LocationRequestCallback(this, onSuccess))
    }

    /** 初始化UDB SDK */
    private fun initAuthCore(region: String) {
        // Builds the AuthCore config with the risk, sdk-accomplish and overseas flags all enabled.
        // setABTest(1) is applied before init.
        val loginConfigBuilder = AuthConfigBuilder()
            // 开启风控开关服务
            .setEnableRisk(true)
            .setSdkAccomplish(true)
            .setOverseas(true)
        val config = loginConfigBuilder.build()
        AuthCore.setABTest(1)
        // The region chosen by initThen becomes AuthCore's region, and AuthCoreCallbackHolder
        // receives the SDK's events. Each call replaces authCore with a new instance.
        authCore = AuthCore.init(
            ValreViaManager.application,
            ValreViaManager.appId,
            region,
            ValreViaManager.antiBizName,
            config,
            AuthCoreCallbackHolder
        )
        // The metrics listener is attached only if init returned an instance.
        authCore?.setHiidoMetricsApi(createHiidoMetricsListener())
    }

    /** Hiido指标统计监听器接口 */
    private fun createHiidoMetricsListener() = object : ILoginliteHiidoMetricsStatisApi {
        // Each return code is reported to Hiido twice: once under the SDK's own id and uri, and
        // once under bizId with the key "appId-channel-uri". For example, appId a1, channel google
        // and uri /login give "a1-google-/login". When userInfo is null, the middle part is the
        // text "null".
        override fun reportReturnCode(
            id: Int,
            uri: String,
            rtt: Long,
            code: String
        ) {
            Logger.i(getTag(), "report loginlite,uri=$uri,rtt=$rtt,code=$code")
            HiidoSDK.instance().reportReturnCode(id, uri, rtt, code)
            HiidoSDK.instance().reportReturnCode(
                bizId,
                "${ValreViaManager.appId}-${ValreViaManager.userInfo?.channel}-${uri}",
                rtt,
                code
            )
        }

        // Uses the same double reporting as reportReturnCode: the SDK's id first, then bizId with
        // the combined key.
        override fun reportCount(id: Int, uri: String, countName: String, count: Long) {
            Logger.i("ValreViaManager", "report loginlite uri=$uri,countName=$countName,count=$count")
            HiidoSDK.instance().reportCount(id, uri, countName, count)
            HiidoSDK.instance().reportCount(
                bizId,
                "${ValreViaManager.appId}-${ValreViaManager.userInfo?.channel}-${uri}",
                countName,
                count
            )
        }

        // The extra Int argument is ignored, so this overload reports exactly as the four-argument
        // reportCount does.
        override fun reportCount(
            id: Int,
            uri: String,
            countName: String,
            count: Long,
            long: Int
        ) {
            Logger.i("ValreViaManager", "report loginlite uri=$uri,countName=$countName,count=$count")
            HiidoSDK.instance().reportCount(id, uri, countName, count)
            HiidoSDK.instance().reportCount(
                bizId,
                "${ValreViaManager.appId}-${ValreViaManager.userInfo?.channel}-${uri}",
                countName,
                count
            )
        }

        // Merges the int, long and string field maps, in that order, into one StatisContent. It
        // logs each entry and then sends the event once under act.
        override fun reportStatisticContentTemporary(
            act: String,
            intFields: MutableMap<String, Int>,
            longFields: MutableMap<String, Long>,
            stringFields: MutableMap<String, String>
        ) {
            val content = StatisContent()
            intFields.forEach {
                Logger.i(getTag(), "report loginlite act=$act,key=${it.key},int value=${it.value}")
                content.put(it.key, it.value)
            }
            longFields.forEach {
                Logger.i(getTag(), "report loginlite act=$act,key=${it.key},int value=${it.value}")
                content.put(it.key, it.value)
            }
            stringFields.forEach {
                Logger.i(getTag(), "report loginlite act=$act,key=${it.key},int value=${it.value}")
                content.put(it.key, it.value)
            }
            HiidoSDK.instance().reportStatisticContentTemporary(act, content)
        }
    }

    /** 初始化FB/GoogleLogin服务 */
    private fun initThirdPartySdk() {
        // If the third-party service is not registered, config is null and apply is skipped, but
        // the event listener is still installed.
        val thirdPartyService = Axis.getService(IThirdPartyService::class.java)
        val config = thirdPartyService?.config()

        config?.apply()

        // 设置第三方登录回调监听
        ThirdParty.setEventListener(thirdPartyListener)
    }

    /** 接收第三方拉端SDK回调 */
    private val thirdPartyListener: IThirdPartyListener = object : IThirdPartyListener {
        // Nothing is stored and pendingSuccess is not called; only LoginCallbackImpl learns of the
        // cancel.
        override fun onCancel(product: ThirdPartyProduct) {
            Logger.i(getTag(), "onCancel: $product")

            // Cancel and TPL failure report behaviour 1 in a bind flow and 0 otherwise.
            LoginCallbackImpl.onLoginCanceled(product.key, if (loginMode == LoginMode.BIND) Constants.Account.TYPE_BINDING else Constants.Account.TYPE_LOGIN)
        }

        // The failure is reported with an empty reqId and with the fail type, code and description
        // taken from result. The throwable is only logged.
        override fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
            Logger.i(getTag(), "onTPLFailed:$product, result:$result, throwable:$throwable")

            LoginCallbackImpl.onLoginFailed(
                if (loginMode == LoginMode.BIND) Constants.Account.TYPE_BINDING else Constants.Account.TYPE_LOGIN,
                product.key,
                "",
                result.failType.type,
                result.resultCode,
                result.description
            )
        }

        // Only LOGIN and BIND continue to AuthCore. For both, the product key becomes the udb
        // product string.
        override fun onTPLSuccess(product: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            Logger.i(getTag(), "onTPLSuccess product: $product , user: $userInfo")
            when (loginMode) {
                LoginMode.LOGIN -> {
                    thirdLogin(
                        product = product.key,
                        info = userInfo
                    )
                }
                LoginMode.BIND -> {
                    bindThirdParty(
                        product = product.key,
                        info = userInfo
                    )
                }
                else -> {
                    Logger.e(getTag(), "unknown behavior.")
                }
            }
        }
    }

    /**
     * Chooses the AuthCore region before any login. For example, an ext of {"region":"sg"} calls
     * initThenLogin("sg", next) directly. A blank ext, text that is not JSON, or a missing or
     * blank region key all fall back to queryRegion.
     */
    override fun initThen(next: () -> Unit) {
        val ext: String = ValreViaManager.userInfo?.ext ?: ""
        Logger.i(getTag(), "init udb login engine.ext: $ext")
        if (ext.isBlank()) {
            // 查询合适的UDB区域信息
            queryRegion { initThenLogin(it, next) }
            return
        }
        val previousRegion: String? = try {
            // optString returns "" when the key is absent. A parse error is caught and also gives
            // "", so both cases lead to the same fallback.
            JSONObject(ext).optString("region", "")
        } catch (ignored: Exception) {
            ""
        }
        Logger.i(getTag(), "previous region: $previousRegion")
        if (previousRegion.isNullOrBlank()) {
            // 查询合适的UDB区域信息
            queryRegion { initThenLogin(it, next) }
            return
        }
        initThenLogin(previousRegion, next)
    }

    /**
     * Asks AuthCore for an OTP for uid, with an empty first argument, and decodes the bytes as
     * UTF-8. If authCore is not initialized or returns null, the result is an empty string.
     */
    override fun formatUid(uid: Long): String {
        return String(authCore?.getOtp("", uid) ?: ByteArray(0), Charsets.UTF_8)
    }

    /**
     * Only a non-null user with a nonzero uid starts a passwordless creditLogin refresh, and
     * autoLogin is set before the request goes out. A null user or uid 0 just clears isLogin, with
     * no callback.
     */
    override fun updateUserInfo(userInfo: GUserInfo?, loginInfo: LoginInfo?) {
        if (userInfo != null && userInfo.uid != 0L) {
            Logger.i(getTag(), "start refresh token: $userInfo")
            ValreViaManager.autoLogin = true
            // 用户已登录，使用creditLogin免密登录方式进行账号刷新
            authCore?.creditLogin(userInfo.uid, object : ICreditLoginCallback {
                override fun onFail(fromType: Int, type: Int, resCode: Int, msg: String?) {
                    Logger.e(getTag(), "refreshToken onFail type: $type , code: $resCode , desc: $msg")
                    // Every refresh failure clears isLogin before it is reported.
                    ValreViaManager.isLogin = false
                    if (type == 4) {
                        // 需要重新登录
                        LoginCallbackImpl.onNeedReLogin()
                    } else {
                        // Failure types other than 4 are reported as a TYPE_LOGIN failure. The
                        // user's stored channel is the channel, and fromType stands in as the
                        // request id.
                        LoginCallbackImpl.onLoginFailed(
                            Constants.Account.TYPE_LOGIN,
                            userInfo.channel,
                            fromType.toString(),
                            type,
                            resCode,
                            msg
                        )
                    }
                }

                override fun onSuccess(reqId: Int, yyInfo: YYInfo?) {
                    Logger.i(getTag(), "refreshToken onSuccess.")
                    ValreViaManager.isLogin = true
                    // Reports the previously stored userInfo. yyInfo is not read, and nothing new
                    // is saved.
                    LoginCallbackImpl.onLoginSuccess(Constants.Account.TYPE_LOGIN, userInfo)
                }

                // A further verification step is only logged; neither success nor failure is
                // reported to LoginCallbackImpl.
                override fun onNext(reqId: Int, verify: NextVerify?) {
                    Logger.i(getTag(), "refreshToken onNext.")
                }
            })
        } else {
            Logger.i(getTag(), "It's a new account!!")
            ValreViaManager.isLogin = false
        }
    }

    override fun sendSmsCode(
        phoneNumber: String
    ) {
        // The outcome of the code request is only logged. LoginCallbackImpl is not told about
        // success or failure, and the literal arguments are passed to getSms as they are.
        Logger.i(getTag(), "start get sms code: $phoneNumber")
        // 获取手机验证码
        authCore?.getSms(phoneNumber, "0", "4", "", object : IGetSmsCallback {
            override fun onFail(fromType: Int, type: Int, resCode: Int, msg: String?) {
                Logger.e(getTag(), "getSmsCode onFail type: $type , code: $resCode , desc: $msg")
            }

            override fun onSuccess(reqId: Int) {
                Logger.i(getTag(), "getSmsCode onSuccess.")
            }

            override fun onNext(reqId: Int, resCode: Int, msg: String?, verify: NextVerify?) {
                Logger.i(getTag(), "getSmsCode onNext code: $resCode , desc: $msg")
            }
        })
    }

    override fun doLoginBySms(
        phoneNumber: String,
        smsCode: String,
        onSuccess: () -> Unit
    ) {
        // Failures are reported as TYPE_LOGIN under the phone-number channel, with fromType as the
        // request id.
        Logger.i(getTag(), "loginWithPhone number: $phoneNumber")
        // 输入验证码登录
        authCore?.smsLogin(phoneNumber, smsCode, "", object : ISmsLoginCallback {
            override fun onFail(fromType: Int, type: Int, resCode: Int, msg: String?) {
                Logger.e(getTag(), "loginWithPhone onFail type: $type , code: $resCode , desc: $msg")
                LoginCallbackImpl.onLoginFailed(
                    Constants.Account.TYPE_LOGIN,
                    Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER,
                    fromType.toString(),
                    type,
                    resCode,
                    msg
                )
            }

            override fun onSuccess(reqId: Int, yyInfo: YYInfo?) {
                Logger.i(getTag(), "loginWithPhone onSuccess.")
                // On success the user is saved with the phone-number channel, regRegion as ext and
                // no third-party info, and then onSuccess runs. If yyInfo is null, neither step
                // happens.
                yyInfo?.let {
                    notifyLoginSuccess(
                        Constants.Account.TYPE_LOGIN,
                        it.mUid,
                        it.mIsNewUser,
                        Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER,
                        it.mTS,
                        it.regRegion,
                        null
                    )
                    onSuccess.invoke()
                }
            }

            override fun onNext(reqId: Int, resCode: Int, msg: String?, verify: NextVerify?) {
                Logger.i(getTag(), "loginWithPhone onNext code: $resCode , desc: $msg")
            }

        })
    }

    override fun doLoginWithPlatform(
        activity: AeFragmentActivity,
        platform: ThirdPlatform,
        onSuccess: () -> Unit
    ) {
        Logger.i(getTag(), "loginWithThirdPlatform platform: $platform")
        // The result arrives later through thirdPartyListener, which sends it to thirdLogin
        // because the mode is LOGIN.
        startThirdPartyLogin(activity, platform, LoginMode.LOGIN, onSuccess)
    }

    /**
     * Skips the third-party SDK and calls thirdLogin directly with CHANNEL_GUEST. The device hdid
     * fills the first two constructor arguments of the user info. loginMode is left untouched.
     */
    override fun guestLogin(onSuccess: () -> Unit) {
        Logger.i(getTag(), "loginWithGuest")
        pendingSuccess = onSuccess
        thirdLogin(
            Constants.LoginChannel.CHANNEL_GUEST,
            ThirdPartyUserInfo(
                ValreViaManager.hdid,
                ValreViaManager.hdid,
                "",
                0,
                Uri.EMPTY,
                ""
            )
        )
    }

    override fun performSmsLogin(
        phoneNumber: String,
        smsCode: String,
        loginInfo: LoginInfo,
        onSuccess: () -> Unit
    ) {
        Logger.i(getTag(), "bindPhone number: $phoneNumber , loginInfo: $loginInfo")
        // Binds the phone to loginInfo.uid using the SMS code. Failures carry TYPE_BINDING under
        // the phone-number channel.
        authCore?.bindMobilePhone(phoneNumber, loginInfo.uid, smsCode, object : IBindMobilePhoneCallback {
            override fun onFail(fromType: Int, type: Int, resCode: Int, msg: String?) {
                Logger.e(getTag(), "bindPhone onFail type: $type , code: $resCode , desc: $msg")
                LoginCallbackImpl.onLoginFailed(
                    Constants.Account.TYPE_BINDING,
                    Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER,
                    fromType.toString(),
                    type,
                    resCode,
                    msg
                )
            }

            override fun onSuccess(reqId: Int) {
                Logger.i(getTag(), "bindPhone onSuccess.")
                // On success the current user's channel becomes the phone-number channel and is
                // saved. If ValreViaManager.userInfo is null, nothing is reported and onSuccess
                // does not run.
                ValreViaManager.userInfo?.let {
                    it.channel = Constants.LoginChannel.CHANNEL_TYPE_PHONE_NUMBER
                    UserInfoStore.saveUserInfo(it)
                    LoginCallbackImpl.onLoginSuccess(
                        Constants.Account.TYPE_BINDING,
                        it
                    )
                    onSuccess.invoke()
                }
            }

            override fun onNext(reqId: Int, verify: NextVerify?) {
                Logger.i(getTag(), "bindPhone onNext.")
            }
        })
    }

    override fun performPlatformLogin(
        activity: AeFragmentActivity,
        platform: ThirdPlatform,
        loginInfo: LoginInfo,
        onSuccess: () -> Unit
    ) {
        Logger.i(getTag(), "bindThirdPlatform platform: $platform")
        // Same flow as doLoginWithPlatform but in BIND mode. bindThirdParty later binds the
        // account to ValreViaManager.uid.
        startThirdPartyLogin(activity, platform, LoginMode.BIND, onSuccess)
    }

    /**
     * Logs out of AuthCore, passing false as is. It also signs out of the Facebook or Google SDK
     * when the inherited channel equals that product's key. Any other channel, such as guest or
     * phone, gets only the AuthCore logout.
     */
    override fun clearSession() {
        Logger.i(getTag(), "logout")
        authCore?.logout(false)
        when(channel) {
            ThirdPartyProduct.FACEBOOK.key -> {
                ThirdParty.logout(ThirdPartyProduct.FACEBOOK)
            }
            ThirdPartyProduct.GOOGLE.key -> {
                ThirdParty.logout(ThirdPartyProduct.GOOGLE)
            }
            else -> {
            }
        }
    }
}
