/*
 * Defines the callback contract for one payment flow. It reports start, dialog show and dismiss,
 * third-party page close, and final success or failure, each with the ProductInfo and an extra
 * map. Only onThirdPayPageClose accepts a null product and a null map.
 */
package com.valrevia.sdk.callback

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo

interface IDetailPayResult {
    fun onSuccess(productInfo: ProductInfo, expandMap: Map<String, Any>, msg: String?)
    fun onFail(productInfo: ProductInfo, expandMap: Map<String, Any>, code: Int, failReason: String?)
    /**
     * 调起支付时 回调
     */
    fun onPayStart(productInfo: ProductInfo, expandMap: Map<String, Any>)
    fun onPayDialogShow(productInfo: ProductInfo, expandMap: Map<String, Any>)

    /**
     * 每次支付弹窗被关闭时被回调
     * @param hasTryToPay 关闭的弹窗是否曾经尝试发起过支付请求。如果返回false，表明没有进入过真实的支付环节
     * @param payType 当前显示的payType
     */
    fun onPayDialogDismiss(hasTryToPay: Boolean, payType:Int, productInfo: ProductInfo, expandMap: Map<String, Any>)

    /**
     * 第三方支付界面被关闭时需要告知业务方
     * 此时可隐藏我方loading弹窗
     */
    fun onThirdPayPageClose(productInfo: ProductInfo?, expandMap: Map<String, Any>?)

    /**
     * This empty companion object lets other code declare extensions on
     * IDetailPayResult.Companion.
     */
    companion object
}
