/*
 * Receives payment flow callbacks, logs each one and forwards it to a single optional listener. A
 * success also sends a pay_success event to AppsFlyer and Firebase, so StatReporter must be
 * initialised before any payment succeeds. onPayStart stores the latest product and extras.
 * resendThirdPayPageClose can later replay a third-party page close with that data.
 */
package com.valrevia.sdk.login2

import com.valrevia.sdk.analytics.AnalyticsEvent
import com.valrevia.sdk.analytics.AppsFlyerManager
import com.valrevia.sdk.callback.IDetailPayResult
import com.valrevia.sdk.firebase.StatReporter
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

object PayResultDispatcher : IDetailPayResult {
    /**
     * Only one listener is held: setting a new one replaces the old one. A null listener stops
     * forwarding, but logging and tracking continue.
     */
    private var listener: IDetailPayResult? = null

    private var lastProductInfo: ProductInfo? = null
    private var lastExpandMap: Map<String, Any>? = null

    fun setListener(listener: IDetailPayResult?) {
        this.listener = listener
    }

    override fun onSuccess(productInfo: ProductInfo, expandMap: Map<String, Any>, extra: String?) {
        Logger.i(
            "DetailPayResultImpl",
            "success:$extra, productInfo$productInfo, expandMap:$expandMap"
        )
        // Forwarding happens before tracking, so an exception from the listener would skip both
        // pay_success events.
        listener?.onSuccess(productInfo, expandMap, extra)

        val event = AnalyticsEvent(
            "pay_success"
        )
        AppsFlyerManager.trackEvent(
            event
        )
        StatReporter.logEvent("pay_success")
    }

    override fun onFail(
        productInfo: ProductInfo,
        expandMap: Map<String, Any>,
        code: Int,
        failReason: String?
    ) {
        Logger.i(
            "DetailPayResultImpl",
            "failed: code:$code, failReason:$failReason, productInfo$productInfo, expandMap:$expandMap"
        )

        // A failure is only logged and forwarded; no analytics event is sent.
        listener?.onFail(productInfo, expandMap, code, failReason)
    }

    override fun onPayStart(productInfo: ProductInfo, expandMap: Map<String, Any>) {
        Logger.i(
            "DetailPayResultImpl",
            "onPayStart: productInfo$productInfo, expandMap:$expandMap"
        )

        // These are overwritten on every start and never cleared, so a replay always uses the most
        // recently started payment.
        lastProductInfo = productInfo
        lastExpandMap = expandMap

        listener?.onPayStart(productInfo, expandMap)
    }

    override fun onPayDialogShow(productInfo: ProductInfo, expandMap: Map<String, Any>) {
        Logger.i(
            "DetailPayResultImpl",
            "onPayDialogShow: productInfo$productInfo, expandMap:$expandMap"
        )

        listener?.onPayDialogShow(productInfo, expandMap)
    }

    override fun onPayDialogDismiss(
        hasTryToPay: Boolean,
        payType: Int,
        productInfo: ProductInfo,
        expandMap: Map<String, Any>
    ) {
        Logger.i(
            "DetailPayResultImpl",
            "onPayDialogDismiss: hasTryToPay:$hasTryToPay," + " payType:$payType, productInfo:$productInfo, + expandMap:$expandMap"
        )

        listener?.onPayDialogDismiss(hasTryToPay, payType, productInfo, expandMap)
    }

    override fun onThirdPayPageClose(info: ProductInfo?, map: Map<String, Any>?) {
        Logger.i(
            "DetailPayResultImpl",
            "onThirdPayPageClose: productInfo" + info + ", expandMap:" + map
        )

        listener?.onThirdPayPageClose(info, map)
    }

    /**
     * Before any onPayStart both values are null, and the listener then receives a null product
     * and map.
     */
    fun resendThirdPayPageClose() {
        onThirdPayPageClose(lastProductInfo, lastExpandMap)
    }
}
