/*
 * PayFlow holds what the pay tests share. It starts a GameActivity before each test and logs out
 * after it, and it wraps getProductList and goPay in helpers that idle the main looper. The
 * outcome is then read from the pay events in app.events, the latest PayChannelDialog, the
 * activity started from the game and the latest toast. The catalogue comes back in the order both
 * kinds, Google only, web only, which the tests destructure. The application class named in
 * @Config decides the channel or engine, so the same products take different routes, and payUrl
 * rebuilds the third-pay URL each route must open.
 */
package com.valrevia.sdk

import android.content.Intent
import android.os.Looper
import android.view.View
import com.valrevia.sdk.host.GameActivity
import com.valrevia.sdk.host.GameApp
import com.valrevia.sdk.host.MainsiteGameApp
import com.valrevia.sdk.host.ReviewGameApp
import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.host.UdbGameApp
import com.valrevia.sdk.host.tapLogin
import com.valrevia.sdk.host.waitFor
import com.valrevia.sdk.internal.engine.PayChannelDialog
import com.valrevia.sdk.web.WebViewActivity
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.PayCallBackBean
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tv.athena.core.axis.Axis
import tv.athena.revenue.RevenueService
import tv.athena.revenue.api.IRevenueService
import java.util.Locale

/** What a game and its player do around a purchase; shared by the pay test classes. */
abstract class PayFlow {
    protected val app get() = RuntimeEnvironment.getApplication() as GameApp
    /**
     * A new GameActivity each test, so nextStartedActivity and the pay dialog start empty.
     */
    protected lateinit var game: GameActivity

    @Before
    fun startGame() {
        game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
    }

    @After
    fun endGame() = ValreViaManager.logout()

    /** Guest login through the login dialog; returns once the heartbeat has set the third-pay URL. */
    protected fun loginAsGuest() {
        tapLogin(R.id.guest_login_iv)
        // The third-pay URL is filled only after login, and web payment depends on it. The events
        // are cleared so the login callbacks do not appear among the pay events.
        waitFor { UriProvider.thirdPayUrlConfig.isNotEmpty() }
        app.events.clear()
    }

    /** The catalogue, as getProductList hands it to the game (both kinds, Google only, web only). */
    protected fun products(): List<ProductInfo> {
        var list: List<ProductInfo>? = null
        // The list is read straight after getProductList returns, so this expects onSuccess to
        // have run by then; otherwise list!! throws. A failure reply throws an AssertionError with
        // its reason.
        ValreViaManager.getProductList("{}", object : IResult<ProductListResult> {
            override fun onSuccess(result: ProductListResult, bean: PayCallBackBean?) { list = result.productInfoList }
            override fun onFail(code: Int, failReason: String?, bean: PayCallBackBean?) = throw AssertionError(failReason)
        })
        return list!!
    }

    protected fun pay(product: ProductInfo) {
        // The item name holds '&', spaces and '#', which appear in payUrl encoded as
        // "Gems+%26+Gold+%231".
        ValreViaManager.goPay(game, product, mutableMapOf("companyOrderId" to "order-1", "itemId" to "item-7", "itemName" to "Gems & Gold #1"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The pay callback events since the last call. */
    protected fun payEvents(): List<String> = app.events.filter { it.startsWith("pay") }.also { app.events.clear() }

    protected fun clickInPayDialog(id: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        // Fails unless the latest dialog is a showing PayChannelDialog, before the tap on its
        // view.
        assertTrue(dialog is PayChannelDialog && dialog.isShowing)
        dialog.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun startedPayPage(): Intent {
        // nextStartedActivity consumes the intent, so each pay page is checked once and
        // assertNothingStarted sees only newer starts.
        val intent = shadowOf(game).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        return intent
    }

    protected fun assertNothingStarted() {
        assertFalse(ShadowDialog.getLatestDialog() is PayChannelDialog)
        // Both hold together: no pay dialog is the latest one, and the game started no activity.
        assertNull(shadowOf(game).nextStartedActivity)
    }

    protected fun assertNoPayWayTip() {
        assertEquals(game.getString(R.string.no_pay_way_support_tip), ShadowToast.getTextOfLatestToast())
        // Resetting the toasts means the next check cannot pass on this same toast.
        ShadowToast.reset()
    }

    /** The third-pay URL with its values in order; [tail] is what follows the package name. */
    protected fun payUrl(a: String, cid: Int, loginType: String, tail: String) =
        "${TestGameApp.backend.baseUrl()}/pay?&a=$a&c=${Locale.getDefault().country}&lid=$cid&gameid=1001" +
            "&t=${ValreViaManager.getOpt()}&d=${ValreViaManager.hdid}&coid=order-1&iid=item-7&in=Gems+%26+Gold+%231" +
            "&loginType=$loginType&pkg=${game.packageName}$tail"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class PayTest : PayFlow() {

    // job 10: the logged-in user's uid and token and the configured app id and channel reach billing; after logout uid 0
    @Test
    fun productListReachesBillingWithUserAndReturnsCatalogue() {
        loginAsGuest()
        val products = products()
        val query = (Axis.getService(IRevenueService::class.java) as RevenueService).lastQuery
        // Comparing the three as one list reports them all on a mismatch: app id 1819, currency
        // type 3, channel 10002.
        assertEquals(listOf(1819, 3, 10002), listOf(query.appId, query.currencyType, query.usedChannel))
        assertTrue(ValreViaManager.uid != 0L)
        assertEquals(ValreViaManager.uid, query.uid)
        assertTrue(query.token.isNotEmpty())
        assertEquals(ValreViaManager.loginInfo!!.authToken, query.token)
        assertEquals("{}", query.expand)
        assertEquals(listOf("valrevia.gems.60", "valrevia.gems.300", "valrevia.gems.980"), products.map { it.productId })
        ValreViaManager.logout()
        products()
        // After logout the same query goes out with uid 0.
        assertEquals(0L, (Axis.getService(IRevenueService::class.java) as RevenueService).lastQuery.uid)
    }

    // job 11: both kinds on Google Play open PayChannelDialog: no choice, the Google choice, the web choice
    @Test
    fun bothKindsOpenPayChannelDialog() {
        loginAsGuest()
        val both = products()[0]
        pay(both)
        // Cancelling the dialog reports its show and then a dismiss of false with -1, and no pay
        // start or failure.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("payDialogShow:valrevia.gems.60", "payDialogDismiss:false:-1"), payEvents())

        pay(both)
        // The Google choice pays through billing, which answers NOT_PAID_CODE here, then the
        // dialog dismisses with true and 1.
        clickInPayDialog(R.id.pay_way_gp_view)
        assertEquals(listOf("payDialogShow:valrevia.gems.60", "payFail:valrevia.gems.60:${RevenueService.NOT_PAID_CODE}",
            "payDialogDismiss:true:1"), payEvents())

        pay(both)
        // The web choice reports payStart, dismisses with true and 2, and opens the pay page for
        // cid 1001.
        clickInPayDialog(R.id.pay_way_third_view)
        assertEquals(listOf("payDialogShow:valrevia.gems.60", "payStart:valrevia.gems.60", "payDialogDismiss:true:2"), payEvents())
        assertEquals(payUrl("3", 1001, "hago", "&sa=login-app-id"), startedPayPage().getStringExtra("target_url"))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    // job 11: a single kind pays at once, none (or no expand) shows the tip
    @Test
    fun singleKindPaysAtOnceAndNoneShowsTip() {
        loginAsGuest()
        val (_, googleOnly, webOnly) = products()
        pay(googleOnly)
        // A Google only product pays at once, without the dialog.
        assertEquals(listOf("payFail:valrevia.gems.300:${RevenueService.NOT_PAID_CODE}"), payEvents())
        assertNothingStarted()

        pay(webOnly)
        assertEquals(listOf("payStart:valrevia.gems.980"), payEvents())
        val page = startedPayPage()
        // A web only product opens the page at once; its cid also travels as a string extra, with
        // the order id.
        assertEquals(payUrl("3", 1003, "hago", "&sa=login-app-id"), page.getStringExtra("target_url"))
        assertEquals("1003", page.getStringExtra("cid"))
        assertEquals("order-1", page.getStringExtra("companyOrderId"))
        assertFalse(ShadowDialog.getLatestDialog() is PayChannelDialog)

        // An empty channel list and a null expand both just show the tip, with no pay events.
        pay(ProductInfo(1009, "valrevia.none", "{\"payChannelList\":[]}"))
        assertNoPayWayTip()
        pay(ProductInfo(1010, "valrevia.bare", null))
        assertNoPayWayTip()
        assertEquals(emptyList<String>(), payEvents())
        assertNothingStarted()
    }

    // job 11 rules: cid 0, an empty product id and a closed page stop; without a third-pay URL only Google Play pays
    @Test
    fun payStopsOrKeepsToGooglePlayWithoutPayUrl() {
        val (both, _, webOnly) = products()
        // No login has happened in this test, so the third-pay URL is still empty.
        assertEquals("", UriProvider.thirdPayUrlConfig)
        // A cid of 0 and an empty product id both stop before any event, dialog or page.
        pay(ProductInfo(0, both.productId, both.expand))
        pay(ProductInfo(both.cid, "", both.expand))
        assertEquals(emptyList<String>(), payEvents())
        assertNothingStarted()

        // Without the URL, a product of both kinds skips the dialog and goes straight to Google
        // Play.
        pay(both)
        assertEquals(listOf("payFail:valrevia.gems.60:${RevenueService.NOT_PAID_CODE}"), payEvents())
        assertNothingStarted()
        // A web only product cannot be paid without the URL, so only the tip shows.
        pay(webOnly)
        assertNoPayWayTip()
        assertNothingStarted()

        // Once the game activity is finishing, pay does nothing at all.
        game.finish()
        pay(both)
        assertEquals(emptyList<String>(), payEvents())
    }

    // job 11: the review channel pays through Google Play only
    @Test
    @Config(application = ReviewGameApp::class)
    fun reviewChannelPaysWithGooglePlayOnly() {
        val (both, _, webOnly) = products()
        // On the review channel, a product of both kinds goes straight to Google Play, and a web
        // only one gets the tip.
        pay(both)
        assertEquals(listOf("payFail:valrevia.gems.60:${RevenueService.NOT_PAID_CODE}"), payEvents())
        assertNothingStarted()
        pay(webOnly)
        assertNoPayWayTip()
        assertNothingStarted()
    }

    // job 11: other channels pay on the web page only
    @Test
    @Config(application = MainsiteGameApp::class)
    fun otherChannelPaysOnWebOnly() {
        val (both, googleOnly) = products()
        // On this channel a product of both kinds skips the dialog and opens the web page, while a
        // Google only one gets the tip.
        pay(both)
        assertEquals(listOf("payStart:valrevia.gems.60"), payEvents())
        startedPayPage()
        pay(googleOnly)
        assertNoPayWayTip()
        assertEquals(emptyList<String>(), payEvents())
        assertNothingStarted()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = UdbGameApp::class)
class UdbPayTest : PayFlow() {

    // job 11: on the udb engine both third-pay URLs hold their eleven values in order
    @Test
    fun udbThirdPayUrlHoldsElevenValues() {
        // On the udb engine the URL has a=1 and loginType udb, with no tail after the package,
        // both straight and through the dialog's web choice.
        loginAsGuest()
        val (both, _, webOnly) = products()
        pay(webOnly)
        assertEquals(payUrl("1", 1003, "udb", ""), startedPayPage().getStringExtra("target_url"))
        pay(both)
        clickInPayDialog(R.id.pay_way_third_view)
        assertEquals(payUrl("1", 1001, "udb", ""), startedPayPage().getStringExtra("target_url"))
    }
}
