/*
 * Checks WebViewActivity and its JsBridge under TestGameApp. A page built from a target_url extra
 * loads that URL and exposes nativeApp. Its callAppMethod answers synchronously with a
 * code/msg/data JSON string, and for getAppVersion it also posts a javascript: callback to the
 * page. The second test starts a third-party pay page through goPay and shows that destroying it
 * fires onThirdPayPageClose with the paid product, while destroying an ordinary page fires
 * nothing.
 */
package com.valrevia.sdk

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.valrevia.sdk.host.GameActivity
import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.web.JsBridge
import com.valrevia.sdk.web.WebViewActivity
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class WebViewTest {

    private val app get() = RuntimeEnvironment.getApplication() as TestGameApp

    /**
     * Returns the controller after setup, so callers can either get() the activity or destroy()
     * it.
     */
    private fun page(url: String) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(app, WebViewActivity::class.java).putExtra("target_url", url)).setup()

    /** The page's JS through nativeApp: getAppVersion answers and calls back, jumpUri opens a page, unknown → -1, exitWebView closes. */
    @Test
    fun jsBridge() {
        // Sets the package's versionName so that getAppVersion reports 3.2.1.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "3.2.1"
        val page = page("https://www.publisher.example/help").get()
        val webView = page.findViewById<WebView>(R.id.web_view)
        assertEquals("https://www.publisher.example/help", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface("nativeApp") as JsBridge

        // The data field is itself a JSON string, hence the escaped quotes inside it.
        val version = """{"code":1,"msg":"","data":"{\"appVersion\":\"3.2.1\"}"}"""
        assertEquals(version, bridge.callAppMethod("base", "getAppVersion", "ctx", "{}", "cb"))
        // The callback is posted to the main looper, and idling runs it before the evaluated JS is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // The callback passes cb, then ctx, then the same JSON answer, and is wrapped in try/catch
        // so a page without callWebviewMethod only logs.
        assertEquals("javascript:try{callWebviewMethod('cb', 'ctx', $version)}catch(e){if(console)console.log(e)}",
            shadowOf(webView).lastEvaluatedJavascript)

        val ok = """{"code":0,"msg":"","data":""}"""
        // jumpUri answers code 0 and starts another WebViewActivity with the given uri as its
        // target_url.
        assertEquals(ok, bridge.callAppMethod("ui", "jumpUri", "ctx", """{"uri":"https://www.publisher.example/next"}""", "cb"))
        val next = shadowOf(page).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component?.className)
        assertEquals("https://www.publisher.example/next", next.getStringExtra("target_url"))

        // An unknown method answers code -1 and leaves the page open.
        assertEquals("""{"code":-1,"msg":"","data":""}""", bridge.callAppMethod("base", "noSuchMethod", "ctx", "{}", "cb"))
        assertFalse(page.isFinishing)
        assertEquals(ok, bridge.callAppMethod("ui", "exitWebView", "ctx", "{}", "cb"))
        assertTrue(page.isFinishing)
    }

    /** Closing a https://pay page replays onThirdPayPageClose with the product goPay started; other pages do not. */
    @Test
    fun payPageCloseReplaysLastProduct() {
        // The pay URL base goPay builds on; it is reset at the end because UriProvider keeps it
        // between tests.
        UriProvider.thirdPayUrlConfig = "https://pay.publisher.example/pay?"
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // The product's JSON lists one pay channel for goPay to use.
        val product = ProductInfo(1003, "gems_100",
            """{"payChannelList":[{"payChannel":"MoMo","payMethod":"wallet","subChannel":"momo"}]}""")
        ValreViaManager.goPay(game, product, mutableMapOf("companyOrderId" to "order-1"))
        assertEquals(listOf("payStart:gems_100"), app.events)
        val payPage = shadowOf(game).nextStartedActivity
        // The pay page's target_url begins with the configured base followed by the &a=
        // parameters.
        assertTrue(payPage.getStringExtra("target_url")!!.startsWith("https://pay.publisher.example/pay?&a=3"))

        // Destroying an ordinary page adds no event.
        page("https://www.publisher.example/help").destroy()
        assertEquals(listOf("payStart:gems_100"), app.events)
        // Destroying the pay page replays the close with the gems_100 product that goPay started.
        Robolectric.buildActivity(WebViewActivity::class.java, payPage).setup().destroy()
        assertEquals(listOf("payStart:gems_100", "thirdPayPageClose:gems_100"), app.events)
        UriProvider.thirdPayUrlConfig = ""
    }
}
