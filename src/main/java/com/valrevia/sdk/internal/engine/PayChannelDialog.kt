/*
 * Shows a bottom sheet that offers two ways to pay for one product: Google Play through the
 * revenue middle pay service, or a third-party web page opened in WebViewActivity. A tap records
 * the choice in choiceMade and payWay, starts that route and dismisses the sheet. The dismiss
 * listener then passes the choice to PayResultDispatcher. Show, start, success and failure also go
 * to PayResultDispatcher, each with the same productInfo and expandMap. Page views, Google Play
 * clicks and Google Play results are also sent to the analytics reporters.
 */
package com.valrevia.sdk.internal.engine

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.UriProvider
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login2.PayResultDispatcher
import com.valrevia.sdk.analytics.AnalyticsEvent
import com.valrevia.sdk.analytics.AppsFlyerManager
import com.valrevia.sdk.i.BaseDialog
import com.valrevia.sdk.loginengine.ILoginEngineService
import com.valrevia.sdk.loginengine.LoginEngineType
import com.valrevia.sdk.firebase.StatReporter
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.web.WebViewActivity
import com.yy.mobile.framework.revenuesdk.baseapi.IToken
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.baseapi.PurchaseStatus
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import tv.athena.core.axis.Axis
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService
import java.util.HashMap

/**
 * expandMap goes unchanged to every PayResultDispatcher call and to the pay service, and the web
 * route also reads companyOrderId, itemId and itemName from it.
 */
class PayChannelDialog(private val payActivity: Activity, private val productInfo: ProductInfo, private val expandMap: Map<String, Any>) : BaseDialog(payActivity, Gravity.BOTTOM) {

    /**
     * choiceMade and payWay are set only by the button handlers (payWay 1 for Google Play, 2 for
     * web, -1 when nothing was tapped) and are read only by the dismiss listener.
     */
    private var choiceMade = false
    private var payWay = Constants.PayType.PAY_TYPE_NONE

    init {
        setContentView(R.layout.layout_pay_way)
        // This overrides the base class's false, so a tap outside dismisses the sheet and reaches
        // the dismiss listener with choiceMade false and payWay -1.
        setCanceledOnTouchOutside(true)
        initViews()
        // A Dialog keeps a single dismiss listener, so this one replaces BaseDialog's, and
        // dismissing this sheet does not by itself finish payActivity.
        setOnDismissListener {
            Logger.i(TAG, "onDismiss")
            PayResultDispatcher.onPayDialogDismiss(choiceMade, payWay, productInfo, expandMap)
        }
        setOnShowListener {
            Logger.i(TAG, "onShow")
            PayResultDispatcher.onPayDialogShow(productInfo, expandMap)
        }

        // 埋点
        AppsFlyerManager.trackEvent(AnalyticsEvent("payment_choose_page_show"))
        StatReporter.logEvent("payment_choose_page_show")

    }

    private fun initViews() {
        // This repeats the base full-width layout and clears the decor padding so the sheet
        // reaches both screen edges.
        window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            decorView.setPadding(0, 0, 0, 0)
        }

        // The flags are set before dismissIfActive so that the dismiss listener reports payWay 1,
        // and the sheet closes right after the purchase starts while results come later through
        // the callback.
        findViewById<View>(R.id.pay_way_gp_view).setOnClickListener {
            choiceMade = true
            payWay = Constants.PayType.PAY_TYPE_GOOGLE
            payWithGooglePlay()
            dismissIfActive()
        }

        findViewById<View>(R.id.pay_way_third_view).setOnClickListener {
            choiceMade = true
            payWay = Constants.PayType.PAY_TYPE_THIRD
            Intent(payActivity, WebViewActivity::class.java).also {
                it.putExtra(
                    Constants.EXTRA_TARGET_URL, buildThirdPayUrl(
                        CredentialUtils.getCountry(),
                        productInfo.cid.toString(),
                        ValreViaManager.getOpt(),
                        ValreViaManager.hdid
                    )
                )
                // isShowing is checked before dismissIfActive below, so onPayStart and the
                // WebViewActivity launch happen only while the sheet is still up.
                if (isShowing){
                    PayResultDispatcher.onPayStart(productInfo, expandMap)
                    payActivity.startActivity(it)
                }

            }
            dismissIfActive()
        }
    }

    private fun payWithGooglePlay() {
        Logger.i(
            TAG,
            "uid : ${ValreViaManager.uid}" + " googleOrder productInfo :${productInfo}"
        )

        // 埋点
        Analytics.reportEvent(
            "60079988",
            "payment_google_pay_click"
        )

        // If the revenue service or its middle pay service is missing, each ?. step skips the
        // purchase, so no success or failure callback fires and only the dismiss report remains.
        Axis.getService(IRevenueService::class.java)
            ?.getMiddleRevenue()
            ?.getMiddlePayService()
            ?.run {
                payWithProductInfo(
                    payActivity,
                    PayType.GOOGLE_PLAY,
                    ValreViaManager.uid,
                    ValreViaManager.getOpt(),
                    productInfo,
                    ValreViaManager.getRevenueUsedChannel(),
                    Constants.RevenueConstant.REVENUE_CURRENCY_TYPE,
                    IMiddlePayService.SubscriptType.NORMAL_CHARGE,
                    IMiddlePayService.ChargeSource.WALLET_CHARGE,
                    "",
                    expandMap,
                    object : IPayCallback<String?> {

                        override fun onSuccess(data: String?, bean: PayCallBackBean?) {
                            PayResultDispatcher.onSuccess(productInfo, expandMap, data)
                            // The click handler has usually dismissed the sheet already, and
                            // dismissing a dialog that is no longer showing has no effect.
                            dismissIfActive()

                            // Success is always reported as result code 0, and a failure reports
                            // the SDK's resultCode unchanged.
                            reportResult(0)
                        }

                        override fun onFail(resultCode: Int, msg: String?, bean: PayCallBackBean?) {
                            PayResultDispatcher.onFail(productInfo, expandMap, resultCode, msg)
                            dismissIfActive()

                            reportResult(resultCode)
                        }

                        override fun onPayStart() {
                            PayResultDispatcher.onPayStart(productInfo, expandMap)
                        }

                        override fun onPayStatus(
                            status: PurchaseStatus?,
                            bean: PayCallBackBean?
                        ) {
                            Logger.i(TAG, "googleOrder onPayStatus: $status, payCallBackBean:$bean")
                        }
                    },
                    OptToken
                )
            }
    }

    /**
     * The same result_code goes to two trackers: to Analytics under its numeric id and event name,
     * and to AppsFlyerManager as a parameter of an AnalyticsEvent.
     */
    private fun reportResult(result: Int) {
        // 埋点
        val params = HashMap<String, String>()
        params["result_code"] = result.toString()
        Analytics.reportEventWithMap(
            "60079988",
            "payment_google_pay_result",
            params
        )

        val analyticsEvent = AnalyticsEvent("payment_google_pay_result")
        analyticsEvent.putParam("result_code", result.toString())
        AppsFlyerManager.trackEvent(analyticsEvent)
    }

    private fun dismissIfActive() {
        // takeUnless yields null for a destroyed or finishing activity, so dismiss() runs only
        // while the host window still exists.
        payActivity.takeUnless { it.isDestroyed || it.isFinishing }?.also { dismiss() }
    }

    /**
     * This fills UriProvider's template with positional %s arguments. For UDB it passes 1 and udb,
     * which is eleven arguments. Otherwise it passes 3 and hago, appends &sa=%s and adds the login
     * app id as the twelfth argument. A key missing from expandMap is formatted as the text null.
     */
    private fun buildThirdPayUrl(
        country: String,
        cid: String,
        opt: String,
        hdId: String
    ): String {
        val packageName = ValreViaManager.application.packageName
        // When the service, its engine or its channelLogin is null, the elvis below builds the
        // same non-UDB URL.
        return Axis.getService(ILoginEngineService::class.java)?.loginEngine?.getChannelLogin()?.let {
            when (it) {
                LoginEngineType.UDB -> String.format(
                    UriProvider.thirdPayUrl,
                    "1",
                    country,
                    cid,
                    ValreViaManager.gameId,
                    opt,
                    hdId,
                    UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_COMPANY_ORDER_ID]),
                    UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_ID]),
                    UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_NAME]),
                    "udb",
                    packageName
                )
                else -> String.format(
                    UriProvider.thirdPayUrl + "&sa=%s",
                    "3",
                    country,
                    cid,
                    ValreViaManager.gameId,
                    opt,
                    hdId,
                    UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_COMPANY_ORDER_ID]),
                    UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_ID]),
                    UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_NAME]),
                    "hago",
                    packageName,
                    ValreViaManager.loginAppId
                )
            }
        } ?: String.format(
            UriProvider.thirdPayUrl + "&sa=%s",
            "3",
            country,
            cid,
            ValreViaManager.gameId,
            opt,
            hdId,
            UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_COMPANY_ORDER_ID]),
            UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_ID]),
            UriProvider.queryValue(expandMap[Constants.ExpandKey.KEY_ITEM_NAME]),
            "hago",
            packageName,
            ValreViaManager.loginAppId
        )
    }

    companion object {
        private const val TAG = "PayDialog"
    }

    /**
     * The pay service calls this whenever it needs a token, so it gets the opt value current at
     * that moment rather than the one current when the purchase began.
     */
    private object OptToken : IToken {
        override fun onUpdateToken(): String = ValreViaManager.getOpt()
    }
}
