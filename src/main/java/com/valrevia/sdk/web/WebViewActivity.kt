package com.valrevia.sdk.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.login2.PayResultDispatcher
import com.valrevia.sdk.loginengine.ILoginEngineService
import com.valrevia.sdk.loginengine.LoginEngineType
import com.valrevia.sdk.web.JsMethods.BaseMethods
import com.valrevia.sdk.web.JsMethods.UiMethods
import com.valrevia.sdk.web.jsevent.ExitWebViewEvent
import com.valrevia.sdk.web.jsevent.GetAppVersionEvent
import com.valrevia.sdk.web.jsevent.JumpUrlEvent
import com.valrevia.sdk.web.jsevent.SetVerifyResultEvent

import tv.athena.core.axis.Axis
import tv.athena.platform.components.AeFragmentActivity

class WebViewActivity : AeFragmentActivity() {

	companion object {
		private const val TAG = "WebViewActivity"
	}
  
	/**
	 * Empty until onCreate reads the Intent; onDestroy checks its prefix to decide whether a pay
	 * page is closing.
	 */
	private var targetUrl = ""

	private lateinit var jsBridge:JsBridge

	/**
	 * Becomes true only after both cookies were written and flushed without an exception, so a
	 * failed attempt can be retried by a later call.
	 */
	private var cookieSet = false

	/**
	 * Resolved on first use; if the service isn't registered this is null, and setCookies still
	 * writes cookies.
	 */
	private val loginEngine by lazy {
		Axis.getService(ILoginEngineService::class.java)?.loginEngine
	}

	@SuppressLint("SetJavaScriptEnabled")
	private fun setupWebView() {
		with(findViewById<WebView>(R.id.web_view)) {
			val settings = settings
			settings.javaScriptEnabled = true
			settings.cacheMode = WebSettings.LOAD_DEFAULT
			settings.useWideViewPort = true
			settings.domStorageEnabled = true
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
			settings.blockNetworkImage = false
			settings.builtInZoomControls = false
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
			}
			settings.apply {
				builtInZoomControls = false
				useWideViewPort = true
				domStorageEnabled = true
				// Appends to the default user agent instead of replacing it, so the page sees the
				// original string plus " ValreViaManager/" and the app version.
				userAgentString += " ValreViaManager/" + ValreViaManager.getAppVersion()
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
				}
			}
			// Remote debugging of page content is switched on only for debuggable builds on API 19
			// and above.
			if (ValreViaManager.debuggable) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					WebView.setWebContentsDebuggingEnabled(true)
				}
			}

			findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
				@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
				override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
					val requestUrl = request?.url?.toString()

					Logger.i(TAG, "shouldOverrideUrlLoading url : $requestUrl")

					// momo:// links are handed to the MoMo wallet app when it is installed
					return if (requestUrl?.startsWith("momo://") == true) {

						// A null launch intent means the target package, chosen by
						// momoPackageName, is not installed or has no launchable activity, so the
						// user gets a toast.
						if (packageManager.getLaunchIntentForPackage(momoPackageName) == null) {
							Toast.makeText(this@WebViewActivity, R.string.toast_install_momo, Toast.LENGTH_SHORT).show()
						} else {
							val momoIntent = Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl))
							try {
								startActivity(momoIntent)
							} catch (e: Exception) {
								Logger.i(TAG, "start $requestUrl failed")
							}
						}
						true
					} else {
						// Every other URL keeps the default behaviour and loads inside this
						// WebView.
						super.shouldOverrideUrlLoading(view, request)
					}
				}
			}

			findViewById<WebView>(R.id.web_view).webChromeClient = WebChromeClient()
		}
	}

	/**
	 * Called before the first loadUrl, so the "nativeApp" object is already present when the page
	 * starts running script.
	 */
	private fun setupJsBridge() {
		jsBridge = JsBridge(JsMethodDispatcher(), this)
		findViewById<WebView>(R.id.web_view).addJavascriptInterface(jsBridge, "nativeApp")
	}

	/**
	 * Ignores an empty string and logs load errors instead of throwing; runJs relies on it as a
	 * fallback.
	 */
	private fun safeLoadUrl(url : String) {
		if (url.isEmpty()) return

		try {
			findViewById<WebView>(R.id.web_view).loadUrl(url)
		} catch (e: Exception) {
			Logger.e(TAG, "safetyLoadUrl e: $e")
		}
	}

	private fun setCookies() {
		if (cookieSet) return

		// Cookies are never written for UDB channel logins.
		if (loginEngine?.getChannelLogin() == LoginEngineType.UDB) return

		try {
			// Before API 21 the CookieSyncManager instance must exist before it can be synced
			// below.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(this)
			}

			CookieManager.getInstance().apply {
				setAcceptCookie(true)

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Session cookies are cleared first on API 21 and above, so only the fresh
					// values remain.
					removeSessionCookies(null)
				}

				val cookie1 = "uaasCookie=${ValreViaManager.getOpt()}"
				val cookie2 = "hagouid=${ValreViaManager.uid}"

				setCookie(".publisher.example", cookie1)
				setCookie(".publisher.example", cookie2)

				// flush writes the cookies to storage before the page load that follows in
				// onCreate.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					flush()
				} else {
					CookieSyncManager.getInstance().sync()
				}
			}
			cookieSet = true
		} catch (e : Exception) {
			Logger.e(TAG, "setCookie failed: $e")
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.layout_web_activity)
		setupWebView()
		setupJsBridge()
		targetUrl = intent.getStringExtra(Constants.EXTRA_TARGET_URL) ?: ""
		val debugPayUrl = intent.getStringExtra(Constants.DEBUG_EXTRA_PAY_URL) ?: ""
		// A non-empty debug pay URL replaces the target URL.
		if (debugPayUrl.isNotEmpty()) {
			//如果不是自定义的url地址，就自动拼接（如果为自定义的，就需要在外部拼接好）
			val isCustomUrl = intent.getBooleanExtra(Constants.DEBUG_EXTRA_USE_CUSTOM_URL, false)
			targetUrl = if (isCustomUrl) {
				debugPayUrl
			} else {
				"$debugPayUrl&t=" + ValreViaManager.getOpt() + "&d=" + ValreViaManager.hdid + "&goid=test&iid=1000&in=test"
			}
		}

		Logger.i(TAG, "The target url $targetUrl")
		// Cookies are set before loading so the first request already carries them.
		setCookies()
		findViewById<WebView>(R.id.web_view).loadUrl(targetUrl)
	}

	fun runJs(js:String) {
		// Posting to the WebView lets callers on any thread use this; on older APIs, or when
		// evaluation throws, the string goes through safeLoadUrl instead.
		findViewById<WebView>(R.id.web_view).post {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					findViewById<WebView>(R.id.web_view).evaluateJavascript(js, null)
				} else {
					safeLoadUrl(js)
				}
			} catch (e: Exception) {
				Logger.e(TAG, "loadJs failed e: $e")
				safeLoadUrl(js)
			}
		}
	}

	override fun onBackPressed() {
		// Back first walks the page's own history and closes the activity only when none is left.
		if (findViewById<WebView>(R.id.web_view).canGoBack()) {
			findViewById<WebView>(R.id.web_view).goBack()
		} else {
			super.onBackPressed()
		}
	}

	override fun onDestroy() {
		// Sends the close notice for pay pages before the activity is torn down.
		if (targetUrl.startsWith(Constants.PREFIX_PAY_URL)) {
			PayResultDispatcher.resendThirdPayPageClose()
		}
		super.onDestroy()
	}
	
	private val momoPackageName: String
		get() = if (ValreViaManager.debuggable) "vn.momo.platform.test" else "com.mservice.momotransfer"

	/**
	 * Matches on the method name only and ignores module; each call makes a new event object, and
	 * an unknown name returns null, which JsBridge turns into its -1 result.
	 */
	class JsMethodDispatcher: IJsInterfaceCallback {
		override fun callAppMethod(module: String, methodName: String, context: String, paramJson: String, callback: String, host: Activity) : String? {
			return when(methodName) {
				UiMethods.exitWebView.getMethod() -> ExitWebViewEvent().jsCall(paramJson, callback, context, host)

				UiMethods.jumpUri.getMethod() -> JumpUrlEvent().jsCall(paramJson, callback, context, host)

				BaseMethods.appVersion.getMethod() -> GetAppVersionEvent().jsCall(paramJson, callback, context, host)

				BaseMethods.setVerifyResult.getMethod() -> SetVerifyResultEvent().jsCall(paramJson, callback, context, host)

				else -> null
			}
		}

	}
}
