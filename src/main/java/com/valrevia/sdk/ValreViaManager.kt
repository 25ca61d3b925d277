/*
 * Serves as the single entry point a host app uses for accounts, login state and in-app payment.
 * The host fills a Configure, calls config() to copy its values into this object, and then calls
 * init() from Application.onCreate. init sets up logging, restores the cached user and asks
 * HiidoSDK for the hdid; the hdid callback then starts the revenue SDK, crash reporting and the
 * login engine's auto login. The goLogin, goBindAccount, goSwitchAccount and goFeedBack methods
 * only start activities, while logout and autoLogin change the shared fields userInfo, loginInfo,
 * uid, isLogin and autoLogin. goPay adds fields to the caller's expand map and reads the product's
 * pay channel list, then uses the app channel to pick a Google Play order, a web pay page or a
 * chooser dialog; results go to PayResultDispatcher and to the analytics reports.
 */
package com.valrevia.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.Toast
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.bean.PayChannel
import com.valrevia.sdk.bossconfig.BossConfigManager
import com.valrevia.sdk.callback.IDetailPayResult
import com.valrevia.sdk.callback.IValreViaLog
import com.valrevia.sdk.callback.ILoginCallback
import com.valrevia.sdk.component.ComponentInitializer
import com.valrevia.sdk.login.data.LoginInfo
import com.valrevia.sdk.loginengine.LoginEngineType
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import com.valrevia.sdk.login2.LoginCallbackImpl
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login2.PayResultDispatcher
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.hiido.UserSession
import com.valrevia.sdk.analytics.AnalyticsEvent
import com.valrevia.sdk.analytics.AppsFlyerManager
import com.valrevia.sdk.firebase.StatReporter
import com.valrevia.sdk.ui.feedback.FeedbackActivity
import com.valrevia.sdk.ui.login.LoginAssistActivity
import com.valrevia.sdk.ui.login.LoginEngineProvider
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.util.JsonHelper
import com.valrevia.sdk.util.MainHandler
import com.valrevia.sdk.util.UserInfoStore
import com.valrevia.sdk.web.WebViewActivity
import com.valrevia.sdk.internal.engine.PayChannelDialog
import com.google.gson.reflect.TypeToken
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.IToken
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus
import com.yy.mobile.framework.revenuesdk.baseapi.ProtocolType
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import org.json.JSONObject
import tv.athena.annotation.ProguardKeepClass
import tv.athena.core.axis.Axis
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogLevel
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.MiddleReportConfig
import tv.athena.revenue.api.MiddleRevenueConfig
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.FP
import tv.athena.util.ProcessorUtils
import tv.athena.util.RuntimeInfo
import tv.athena.util.kotlin.getAppVersion

/**
 * It's the SDK main functional class
 * And it provides a public super set interface,
 * for example, login and log out and the pay flow
 */
@ProguardKeepClass
object ValreViaManager {

    const val TAG = "ValreViaManager"

    /**
     * Set by init(). Any method that reads it before init() runs, such as goPay, getAppVersion or
     * getRevenueUsedChannel, throws UninitializedPropertyAccessException.
     */
    internal lateinit var application: Application

    var autoLogin = false  // It is true once auto login has started
        internal set

    var isLogin = false  // It is true if login
        internal set

    /**
     * Empty until the hdid callback stores the id. initRevenue runs inside that callback, so the
     * revenue config always gets the loaded value. goThirdPay also puts it into the web pay URL.
     */
    var hdid: String = ""
        internal set

    /**
     * A uid of 0 means there is no account. autoLogin stops on 0, logout resets it to 0, and
     * initUserInfo copies it from the cached user.
     */
    var uid: Long = 0
        internal set

    /**
     * Within this file, this setting and the public settings below it are written only by
     * Configure.config(), through the internal setters. goPay copies appId and gameId into the
     * expand map of every order.
     */
    var appId: String = ""
        internal set

    var gameId: String = ""
        internal set

    var payPageId: String = ""
        internal set

    var debuggable = false
        internal set

    var channel: String = ""
        internal set

    var loginAppId: String = ""
        internal set

    var antiBizName: String = ""
        internal set

    var langCode: String = ""
        internal set

    /**
     * Restored from the cache by initUserInfo and cleared by logout. autoLogin hands it to the
     * engine, and it may be null even when userInfo is not.
     */
    internal var loginInfo: LoginInfo? = null

    // Login engine, created lazily
    private val loginEngine: BaseLoginEngine? by lazy(LoginEngineProvider)

    // The extra revenue HTTP headers: none beyond what the revenue SDK sends itself
    private val revenueHeader: Map<String, String> = hashMapOf()

    /**
     * Null when no user is cached and after logout. needBindAccount, autoLogin, getUserInfo and
     * the revenue reporter all read it, and getUserInfo hands out only a copy.
     */
    internal var userInfo: GUserInfo? = null

    /**
     * Never reassigned in this object, so initRevenue, the product query and every order use the
     * same app id and currency type.
     */
    private var revenueAppId: Int = Constants.RevenueConstant.REVENUE_APP_ID

    private var revenueCurrencyType: Int = Constants.RevenueConstant.REVENUE_CURRENCY_TYPE

    private var revenueUsedChannel: Int = 0

    internal var hiidoAppKey: String = ""

    /**
     * Written only by config(). Configure has no setter for it, so it always receives Configure's
     * default before it reaches the revenue config.
     */
    private var countryCode: String = ""

    private const val S_CODE = 50439

    internal var appName: String = ""

    /**
     * You should invoke this method in onCreate method of the Application
     */
    @JvmStatic
    fun init(application: Application) {
        // Must be assigned before initKLog, because initKLog reads the context and package name
        // from it.
        this.application = application
        initKLog() // Must be invoked first!
        ComponentInitializer.init()
        MainHandler.initMainHandler()
        // The cache is restored before the hdid is requested, so the callback's autoLogin already
        // sees the restored userInfo whenever the hdid arrives.
        initUserInfo()
        UserSession.init(hiidoAppKey, application)
        StatReporter.init(application)
        preLoadHdid()
        AppsFlyerManager.init(application, channel)
        BossConfigManager.fetchBossConfig(langCode)
    }

    /**
     * Start to the login activity
     */
    @JvmStatic
    fun goLogin(activity: Activity) {
        val intent = Intent(activity, LoginAssistActivity::class.java)
        intent.putExtra(Constants.KEY_ACCOUNT_OPERATION, Constants.Operation.OPERATION_LOGIN)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Start to bind account activity
     */
    @JvmStatic
    fun goBindAccount(activity: Activity) {
        val intent = Intent(activity, LoginAssistActivity::class.java)
        intent.putExtra(Constants.KEY_ACCOUNT_OPERATION, Constants.Operation.OPERATION_BIND)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Start to switch account activity
     */
    @JvmStatic
    fun goSwitchAccount(activity: Activity) {
        val intent = Intent(activity, LoginAssistActivity::class.java)
        intent.putExtra(Constants.KEY_ACCOUNT_OPERATION, Constants.Operation.OPERATION_SWITCH)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    @JvmStatic
    fun needBindAccount(): Boolean {
        Logger.i(TAG, "Current login channel : ${userInfo?.channel}")
        // Compares the cached user's channel with the guest channel. With no cached user the left
        // side is compared against null.
        return Constants.LoginChannel.CHANNEL_GUEST == userInfo?.channel
    }

    /**
     * Pre-load the hdid
     */
    private fun preLoadHdid() {
        // pre load the hdid
        Logger.i(TAG, "start to pre load hdid")
        HiidoSDK.instance().getHdid(application, hdidCallback)
    }

    /**
     * The hdid arrives here. What reads it starts now: the revenue, the crash report (it reads the
     * hdid once), and the login engine, which is readied and then restores the cached login.
     */
    private val hdidCallback = HiidoSDK.HdidReceiver { id ->
        Logger.i(TAG, "hdid loaded")
        hdid = id
        initRevenue()
        CrashReportManager.init(application)
        // When the provider yields no engine, auto login never starts. Otherwise autoLogin runs
        // only once initThen has finished readying the engine.
        loginEngine?.initThen { autoLogin() }
    }

    /**
     * Restore the user info from the cache
     */
    private fun initUserInfo() {
        // try to restore the last user info
        val userInfo = UserInfoStore.getUserInfo()

        Logger.i(TAG, "last user info: $userInfo")

        // Fields are overwritten only when a cached user exists, so a missing cache leaves the
        // current values as they are.
        if (userInfo != null) {
            this.userInfo = userInfo
            this.uid = userInfo.uid
        }

        //try to restore the last login info
        val info = UserInfoStore.getLoginInfo()
        Logger.i(TAG, "last login info: $info")
        // The login info is restored on its own, so either value can be present without the other.
        if (info != null) {
            this.loginInfo = info
        }
    }

    /**
     * Try to get the token
     */
    internal fun getOpt(platformUid: Long): String {
        // The result is empty both when no engine exists and when the engine returns null for this
        // uid.
        val token = loginEngine?.formatUid(platformUid) ?: ""

        // Only whether the token is empty is logged, never the token itself, and only in
        // debuggable builds.
        if (debuggable) {
            Logger.i(TAG, "token is empty: ${token.isEmpty()}")
        }

        return token
    }

    @JvmStatic
    fun getOpt() = getOpt(uid)


    /**
     * Try to logout the current user and clear the local data
     */
    @JvmStatic
    @SuppressLint("ApplySharedPref")
    fun logout() {

        // When not logged in, nothing is cleared: not the engine session, not the store, and no
        // logout callback is sent.
        if (!isLogin) {
            Logger.i(TAG, "The last account has logout")
            return
        }

        Logger.i(TAG, "logout : $userInfo")

        // The engine session is cleared even when userInfo is null. In that case the apply block
        // below is skipped, so no field is reset.
        loginEngine?.clearSession()

        // The state is reset only when userInfo is non-null. Inside apply, "this" is the old user
        // object, so LoginCallbackImpl receives the user that was just logged out, after the
        // stored data has been cleared.
        userInfo?.apply {
            userInfo = null
            loginInfo = null
            // GUserInfo has its own uid property, so without the qualifier this line would set the
            // departing user object's uid rather than the manager's.
            this@ValreViaManager.uid = 0
            autoLogin = false
            isLogin = false
            UserInfoStore.clear()
            LoginCallbackImpl.onLogOut(this)
        }

    }

    internal fun autoLogin() {
        // Runs from the hdid callback. An absent user or a uid of 0 means there is nothing to
        // restore, so the engine is never called.
        if (userInfo == null || userInfo!!.uid == 0L) {
            isLogin = false  // There is no account to restore
            Logger.e(TAG, "It's a new account!! Return")
            return
        }
        Logger.i(TAG, "autoLogin $userInfo")
        // Set before the engine call. isLogin is not changed in this method.
        autoLogin = true
        // Passes the cached login info even when it is null.
        loginEngine?.updateUserInfo(userInfo, loginInfo)
    }

    /**
     * Initialize the revenue
     */
    internal fun initRevenue() {
        val reportConfig = MiddleReportConfig.MiddleReportConfigBuilder()
            .setAppName(appName)
            .setReportRatio(1.0f)
            .setReporter(createRevenueMetrics())
            .build()

        // A UDB engine gives auth type 1. Any other engine, or no engine at all, gives 3, the same
        // pair that buildThirdPayPageUrl puts first in the pay page URL.
        val authType = if (loginEngine?.getChannelLogin() == LoginEngineType.UDB) {
            1
        } else {
            3
        }

        val revenueConfig = MiddleRevenueConfig.MiddleRevenueConfigBuilder()
            .setHttpHeaderExtends(revenueHeader)
            .setAppId(revenueAppId)
            .setUseChannel(getRevenueUsedChannel())
            .setHdid(hdid)
            .setCurrencyType(revenueCurrencyType)
            .setPackageName(application.packageName)
            .setVersion(getAppVersion())
            .setLanguage(langCode)
            .setCountry(countryCode)
            .setServerName("")
            .setFunctionName("")
            .setHttpUrl(UriProvider.revenueDomain)
            .setRequstReuse(true)
            .setHttpDataSender(null)
            .setProtoType(ProtocolType.HTTP)
            .setAuthType(authType)
            .setFilterServerName(null)
            .setReportConfig(reportConfig)
            .setSubAppId(loginAppId)
            .build()

        // If no revenue service is registered, the revenue SDK is never initialised, and the later
        // product and order calls are skipped by their own null checks.
        val revenueService: IRevenueService? = Axis.getService(IRevenueService::class.java)

        revenueService?.initRevenue(revenueConfig)
    }


    /**
     * Get the product list from the service
     */
    @JvmStatic
    fun getProductList(expandJsonStr: String, callback: IResult<ProductListResult>) {
        val opt = getOpt(uid)
        // Inside apply, a bare appId or uid refers to the params object. That is why the manager's
        // uid needs the qualifier, and why appId here receives the Int revenueAppId rather than
        // the manager's String appId.
        val queryCurrencyReqParams = QueryCurrencyReqParams().apply {
            currencyType = revenueCurrencyType
            appId = revenueAppId
            usedChannel = getRevenueUsedChannel()
            uid = this@ValreViaManager.uid
            token = opt
            expand = expandJsonStr
        }
        Logger.i(TAG, "queryCurrencyReqParams:${queryCurrencyReqParams}")
        val revenueService: IRevenueService? = Axis.getService(IRevenueService::class.java)
        // If the service or any link of the chain is null, the query is skipped and the callback
        // is never invoked.
        revenueService?.getRevenue(revenueAppId)?.getAppPayService()?.queryProductList(queryCurrencyReqParams, callback)
    }

    /**
     *  Start to pay
     */
    @JvmStatic
    fun goPay(activity: Activity, productInfo: ProductInfo, expandMap: MutableMap<String, Any>) {

        // If the page is non-exist, we must ignore it!!!

        // report pay button click
        val clickPayEvent = AnalyticsEvent("click_pay")
        // The click is tracked before any check, so attempts that are dropped below are still
        // counted.
        AppsFlyerManager.trackEvent(clickPayEvent)

        if (activity.isFinishing || activity.isDestroyed) {
            Logger.i(TAG, "googleOrder return owing to page is non-exist")
            return
        }

        // A cid of 0 stops the pay. Release builds show nothing; only debuggable builds show a
        // toast.
        if (productInfo.cid == 0) {
            Logger.i(TAG, "cid is 0 !!!")
            // 提示商品错误
            if (debuggable) Toast.makeText(application, "cid is 0 !!! Pay failed", Toast.LENGTH_SHORT).show()
            return
        }

        // These writes change the caller's own map and overwrite any values it already held under
        // these keys. The same map then travels to the order, the dialog and the result callbacks.
        expandMap[Constants.ExpandKey.KEY_GAME_ID] = gameId
        expandMap[Constants.ExpandKey.KEY_PACKAGE_NAME] = application.packageName
        expandMap[Constants.ExpandKey.KEY_PRODUCT_ID] = productInfo.productId
        expandMap[Constants.ExpandKey.KEY_UDB_APP_ID] = appId

        Logger.i(TAG, "goPay productInfo : $productInfo")
        Logger.i(TAG, "goPay expandMap : $expandMap")

        // Now try to parse the pay channel list. An expand that is null, empty or not a JSON
        // object lists no channel.
        val payChannelListStr = try {
            // The product's expand is parsed on each call. A missing key gives an empty string
            // from optString.
            JSONObject(productInfo.expand).optString("payChannelList")
        } catch (e: Exception) {
            ""
        }

        val type = object : TypeToken<List<PayChannel>>() {}.type

        // If the list cannot be parsed, the result is null, forEach is skipped and both flags stay
        // false.
        val thirdPayChannelList = JsonHelper.fromJson<List<PayChannel>>(payChannelListStr, type)

        // Both are true when the list holds both kinds.
        var hasGpPay = false
        var hasThirdPay = false
        // Only the exact value "Google" counts as Google Play, and any other value counts as a
        // third-party channel. For example, the channels Google and Card set both flags, while
        // Card alone sets only hasThirdPay.
        thirdPayChannelList?.forEach {
            if ("Google" == it.payChannel) {
                hasGpPay = true
            } else {
                hasThirdPay = true
            }
        }

        val purePayChannel = isGooglePlayChannel()

        // The app channel picks the branch. The Google Play channel may use either pay type, the
        // review channel uses Google only, and every other channel, including an empty one, uses
        // third-party pay only.
        when {
            purePayChannel -> {
                // A blank third-pay URL config limits the Google Play channel to Google orders,
                // even when third-party channels are listed.
                val grey = UriProvider.thirdPayUrlConfig.isBlank()
                Logger.i(TAG, "The purePayChannel = $grey")
                // The product id is checked only in this branch. The review and other branches go
                // ahead without it.
                if (productInfo.productId.isNullOrEmpty()) {
                    Logger.i(TAG, "productInfo.productId.isNullOrEmpty !!!")
                    // 提示商品错误
                    if (debuggable) {
                        Toast.makeText(application, "productInfo.productId.isNullOrEmpty", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                if (grey) {
                    if (hasGpPay) {
                        googleOrder(activity, productInfo, expandMap)
                    } else {
                        Toast.makeText(application, R.string.no_pay_way_support_tip, Toast.LENGTH_LONG).show()
                    }
                    return
                }

                // The dialog is shown only when both kinds are listed. A single kind goes straight
                // to its flow, and an empty list shows the no-pay-way toast.
                if (hasThirdPay && hasGpPay) {
                    val payChannelDialog = PayChannelDialog(activity, productInfo, expandMap)
                    payChannelDialog.show()
                } else if (hasGpPay) {
                    googleOrder(activity, productInfo, expandMap)
                } else if (hasThirdPay) {
                    goThirdPay(activity, productInfo, expandMap)
                } else {
                    Toast.makeText(application, R.string.no_pay_way_support_tip, Toast.LENGTH_LONG).show()
                }
            }

            // 审核渠道
            isReviewChannel() -> {
                // The review channel ignores third-party entries. For example, a list holding only
                // Card shows the toast.
                if (hasGpPay) {
                    googleOrder(activity, productInfo, expandMap)
                } else {
                    Toast.makeText(application, R.string.no_pay_way_support_tip, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                // Google entries are ignored here. For example, a list holding only Google shows
                // the toast on any channel other than the Google Play and review channels.
                if (hasThirdPay) {
                    goThirdPay(activity, productInfo, expandMap)
                } else {
                    Toast.makeText(application, R.string.no_pay_way_support_tip, Toast.LENGTH_LONG).show()
                }
            }

        }
    }

    @JvmStatic
    fun getAppVersion(): String {
        return application.getAppVersion()
    }

    /**
     * Create the reporter of the revenue
     */
    private fun createRevenueMetrics(): IReporter {
        return RevenueMetricsReporter()
    }

    /**
     * Reports each revenue request to Hiido under S_CODE, the metric id the UDB engine also uses,
     * with the uri prefixed the same way: appId and login channel.
     */
    private class RevenueMetricsReporter : IReporter {
        override fun reportReturnCode(uri: String, rtt: Long, code: String) {
            Logger.i(TAG, "report revenue uri=$uri,rtt=$rtt,code=$code")
            // A null login channel is printed as the text null. For example, appId "a1" with uri
            // "/q" and no user gives "a1-null-/q".
            HiidoSDK.instance().reportReturnCode(S_CODE, "$appId-${userInfo?.channel}-$uri", rtt, code)
        }
    }

    /**
     * The Google Play pay callback, the twin of PayChannelDialog's: results go to the game's pay
     * callback and to the pay result reports.
     */
    private class PayResultCallback(
        private val productInfo: ProductInfo,
        private val expandMap: Map<String, Any>
    ) : IPayCallback<String?> {

        override fun onSuccess(data: String?, bean: PayCallBackBean?) {
            PayResultDispatcher.onSuccess(productInfo, expandMap, data)
            // A success is reported with result code 0, which keeps it apart from the codes that
            // onFail reports.
            reportGooglePayResult(0)
        }

        override fun onFail(resultCode: Int, msg: String?, bean: PayCallBackBean?) {
            PayResultDispatcher.onFail(productInfo, expandMap, resultCode, msg)
            // The same result code that went to the game's callback is reported to analytics.
            reportGooglePayResult(resultCode)
        }

        override fun onPayStart() {
            PayResultDispatcher.onPayStart(productInfo, expandMap)
        }

        override fun onPayStatus(status: PurchaseStatus?, bean: PayCallBackBean?) {
            Logger.i(TAG, "googleOrder onPayStatus: $status, payCallBackBean:$bean")
        }
    }

    /**
     * The pay service asks it for the token whenever it needs one, so it gets the current opt.
     */
    private object GooglePayToken : IToken {
        override fun onUpdateToken(): String = getOpt()
    }


    private fun googleOrder(activity: Activity, productInfo: ProductInfo, expandMap: MutableMap<String, Any>) {
        Logger.i(TAG, "uid : $uid googleOrder productInfo :$productInfo")
        Analytics.reportEvent("60079988", "payment_google_pay_click")
        val revenueService: IRevenueService? = Axis.getService(IRevenueService::class.java)
        // The uid and token are read when the order starts. If the revenue service or the pay
        // service is missing, no order is placed and no callback ever fires.
        revenueService?.getMiddleRevenue()?.getMiddlePayService()?.payWithProductInfo(
            activity,
            PayType.GOOGLE_PLAY,
            uid,
            getOpt(uid),
            productInfo,
            getRevenueUsedChannel(),
            revenueCurrencyType,
            IMiddlePayService.SubscriptType.NORMAL_CHARGE,
            IMiddlePayService.ChargeSource.WALLET_CHARGE,
            "", expandMap,
            PayResultCallback(productInfo, expandMap),
            GooglePayToken
        )
    }

    private fun goThirdPay(activity: Activity, productInfo: ProductInfo, expandMap: MutableMap<String, Any>) {
        Logger.i(TAG, "uid : $uid goThirdPay productInfo :$productInfo")
        val intent = Intent(activity, WebViewActivity::class.java)
        // The product's cid is passed as the lid argument, and the token comes from getOpt() for
        // the current uid.
        val url = buildThirdPayPageUrl(CredentialUtils.getCountry(), productInfo.cid.toString(), getOpt(), hdid, expandMap);

        intent.putExtra(Constants.EXTRA_TARGET_URL, url)
        intent.putExtra(Constants.ExpandKey.KEY_CID, productInfo.cid.toString())
        // If the map has no company order id, toString() on null passes the text "null".
        intent.putExtra(
            Constants.ExpandKey.KEY_COMPANY_ORDER_ID,
            (expandMap[Constants.ExpandKey.KEY_COMPANY_ORDER_ID]).toString()
        )

        // The start of the pay is dispatched before the web page opens, matching onPayStart in the
        // Google flow.
        PayResultDispatcher.onPayStart(productInfo, expandMap)

        activity.startActivity(intent)
    }


    /**
     * Build the url of the third pay web page
     */
    private fun buildThirdPayPageUrl(
        country: String?,
        lid: String,
        token: String,
        hdid: String,
        expandMap: Map<String, Any?>
    ): String {
        val packageName = application.packageName
        // When there is no engine, the channel is null and the else branch builds the URL.
        val loginChannel = this.loginEngine?.getChannelLogin()
        val url =
            when (loginChannel) {
                LoginEngineType.UDB -> {
                    // Fills the thirdPayUrl template with eleven values, in order. A null country
                    // is formatted as "null".
                    String.format(
                        UriProvider.thirdPayUrl,
                        "1",
                        country,
                        lid,
                        gameId,
                        token,
                        hdid,
                        UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_COMPANY_ORDER_ID]),
                        UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_ID]),
                        UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_NAME]),
                        "udb",
                        packageName
                    )
                }
                else -> {
                    // Adds an sa parameter to the same template, so twelve values are passed, with
                    // loginAppId last.
                    String.format(
                        UriProvider.thirdPayUrl + "&sa=%s",
                        "3",
                        country,
                        lid,
                        gameId,
                        token,
                        hdid,
                        UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_COMPANY_ORDER_ID]),
                        UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_ID]),
                        UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_NAME]),
                        "hago",
                        packageName, loginAppId
                    )
                }

            }

        return url
    }

    private fun isGooglePlayChannel(): Boolean {
        // Exact string comparison against the value set through Configure. An unset, empty channel
        // matches neither this nor the review channel.
        return channel == Constants.APK_CHANNEL_GP
    }

    private fun isReviewChannel(): Boolean {
        return channel == Constants.APK_CHANNEL_REVIEW
    }

    /**
     * Return a clone of the userinfo
     */
    @JvmStatic
    fun getUserInfo(): GUserInfo? {
        // copy() gives a new object, so a caller that changes the returned fields does not change
        // the stored user. With no user the result is null.
        val userInfoClone = userInfo?.copy()
        Logger.i(TAG, "getUserInfoClone: $userInfoClone")
        return userInfoClone
    }

    /**
     * The same result code is sent to both Analytics and AppsFlyer.
     */
    internal fun reportGooglePayResult(resultCode: Int) {
        val params = HashMap<String, String>()
        params["result_code"] = resultCode.toString()
        Analytics.reportEventWithMap(
            "60079988",
            "payment_google_pay_result",
            params
        )

        val event = AnalyticsEvent("payment_google_pay_result")
        event.putParam("result_code", resultCode.toString())
        AppsFlyerManager.trackEvent(event)
    }

    /**
     * Start to the feedback activity
     */
    @JvmStatic
    fun goFeedBack(activity: Activity) {
        val intent = Intent(activity, FeedbackActivity::class.java)
        intent.putExtra("account_operation", 3)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Initialize the KLog
     */
    private fun initKLog() {
        // RuntimeInfo must be filled first, because the isMainProcess check and the processTag
        // below read sProcessName from it. The main process is the one whose name equals the
        // package name.
        RuntimeInfo.appContext(application).packageName(application.packageName)
            .processName(ProcessorUtils.getMyProcessName() ?: "").isDebuggable(debuggable)
            .isMainProcess(FP.eq(RuntimeInfo.sPackageName, RuntimeInfo.sProcessName))

        // Requires an ILogService to be registered with Axis, otherwise init() throws here. 4 *
        // 1024 * 1024 is 4,194,304 bytes per file.
        val logConfig = Axis.getService(ILogService::class.java)!!.config()
            .logLevel(LogLevel.LEVEL_VERBOSE) // Output the verbose log
            .singleLogMaxSize(4 * 1024 * 1024) // 4MB per single log file
        // An unknown process name is tagged as an empty string. The cache limit works out to
        // 104,857,600 bytes.
        logConfig.processTag(RuntimeInfo.sProcessName ?: "") // Process name
            .logCacheMaxSiz(100 * 1024 * 1024) // 100MB; the log cache will be deleted above this size
            .apply() // Don't forget it
    }

    /**
     * A value of 0 means not yet resolved. The channel is picked once from the package name and
     * cached, so every later revenue call uses the same number. For example, package
     * "com.valrevia.app" gives 1958, and any other package gives 10002.
     */
    internal fun getRevenueUsedChannel(): Int {
        if (revenueUsedChannel == 0) {
            revenueUsedChannel = if ("com.valrevia.app" == application.packageName) {
                Constants.RevenueConstant.REVENUE_USE_CHANNEL_DEMO
            } else {
                Constants.RevenueConstant.REVENUE_USE_CHANNEL_PRODUCT
            }
        }
        return revenueUsedChannel
    }

    fun getLoginEngineType(): Int {
        // Returns 0 when there is no engine or when the engine reports no channel type.
        return loginEngine?.getChannelLogin()?.code ?: 0
    }


    /**
     * A builder filled by chained setters. Only config() moves its values into ValreViaManager,
     * and every field left unset is copied as its default.
     */
    class Configure {

        private var appId = ""

        private var antiBizName = ""

        /**
         * No setter exists for this field, so the constant default is always what config() copies.
         */
        private var countryCode = Constants.RevenueConstant.REVENUE_COUNTRY_CODE

        private var gameId = ""

        private var payPageId = ""

        private var debuggable: Boolean = false

        private var hiidoAppKey: String = ""

        private var channel = ""

        private var loginAppId = ""

        /**
         * Example : vi-VI
         */
        private var langCode: String = ""

        private var appName = ""

        fun setAppId(appId: String): Configure {
            this.appId = appId
            return this
        }

        fun setAntiBizName(antiBizName: String): Configure {
            this.antiBizName = antiBizName
            return this
        }


        fun setGameId(gameId: String): Configure {
            this.gameId = gameId
            return this
        }

        fun setLoginCallback(iLoginCallback: ILoginCallback): Configure {
            LoginCallbackImpl.setCallback(iLoginCallback)
            return this
        }

        fun setPayCallback(iIDetailPayResult: IDetailPayResult): Configure {
            PayResultDispatcher.setListener(iIDetailPayResult)
            return this
        }

        fun setLangCode(langCode: String): Configure {
            this.langCode = langCode
            return this
        }

        fun setDebuggable(debuggable: Boolean): Configure {
            this.debuggable = debuggable
            return this
        }

        fun setLogProxy(iValreViaLog: IValreViaLog): Configure {
            Logger.setLogProxy(iValreViaLog)
            return this
        }

        fun setAppName(appName: String): Configure {
            this.appName = appName
            return this
        }

        fun setHiidoAppKey(appKey: String): Configure {
            this.hiidoAppKey = appKey
            return this
        }

        fun setThirdPayPaygeId(payPageId: String): Configure {
            this.payPageId = payPageId
            return this
        }

        fun setChannel(channel: String): Configure {
            this.channel = channel
            return this
        }

        fun setLoginAppId(loginAppId: String): Configure {
            this.loginAppId = loginAppId
            return this
        }


        /**
         * config() only copies the values into ValreViaManager. It must run before init(),
         * which reads them. The login and pay callbacks and the log proxy take effect at once,
         * when their setters are called.
         */
        fun config() {
            // Every field is copied, including empty ones, so calling config() again replaces all
            // earlier values. goPay reads channel and gameId on each call, while init() reads
            // hiidoAppKey and langCode only once.
            ValreViaManager.appId = appId
            ValreViaManager.antiBizName = antiBizName
            ValreViaManager.gameId = gameId
            ValreViaManager.payPageId = payPageId
            ValreViaManager.hiidoAppKey = hiidoAppKey
            ValreViaManager.channel = channel
            ValreViaManager.loginAppId = loginAppId
            ValreViaManager.langCode = langCode
            ValreViaManager.countryCode = countryCode
            ValreViaManager.debuggable = debuggable
            ValreViaManager.appName = appName
            Logger.i(TAG, "init config : $this")
        }

        override fun toString(): String {
            return "Configure(appId='$appId', antiBizName='$antiBizName', countryCode='$countryCode', gameId='$gameId', payPageId='$payPageId', debuggable=$debuggable, hiidoAppKey='$hiidoAppKey', channel='$channel', langCode='$langCode', appName='$appName')"
        }

    }

}
