/*
 * Builds the login dialog and drives its phone-number flow. It wires the Facebook, Google and
 * guest icons, which are hidden on the review channel, where the dialog is also made
 * non-cancelable. The terms checkbox enables those icons. A non-empty number enables the send
 * button; a send with terms checked stores phoneNumber, asks loginEngine for a code and starts a
 * 60-second countdown. A four-character code enables the login button. For identity checks,
 * hasVerifiedIdentity reads a per-uid flag, requestUserAuth sends a request whose
 * IdentifyVerifyCallback rewrites it, and openVerifyPage opens the web page using the saved
 * phoneNumber.
 */
package com.valrevia.sdk.ui.login

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valrevia.sdk.Constants
import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.UriProvider
import com.valrevia.sdk.bean.GUserInfo
import com.valrevia.sdk.i.BaseDialog
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import com.valrevia.sdk.revenue.IUserAuthApi
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.analytics.AnalyticsEvent
import com.valrevia.sdk.analytics.AppsFlyerManager
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.util.UserInfoStore
import com.valrevia.sdk.web.WebViewActivity
import tv.athena.core.axis.Axis
import tv.athena.http.api.IHttpService
import tv.athena.platform.components.AeFragmentActivity

class LoginDialog(internal val activity: AeFragmentActivity) : BaseDialog(activity) {

    /**
     * Created by LoginEngineProvider on first use. The type is nullable and callers in this code
     * use ?., so a null engine skips the SMS send and the Facebook login without an error.
     */
    internal val loginEngine: BaseLoginEngine? by lazy { LoginEngineProvider() }

    /**
     * Country code plus typed text, set only when send is clicked with terms checked. It stays
     * empty until then, and openVerifyPage puts whatever it holds into the verify URL.
     */
    internal var phoneNumber: String = ""

    /** The send button's running countdown, cancelled by the next one and when the dialog is dismissed. */
    private var countDownTimer: CountDownTimer? = null

    init {
        setContentView(R.layout.layout_login)
        setupViews()

        Analytics.reportEvent(
            "60079988", "login_page_show"
        )
        AppsFlyerManager.trackEvent(
            AnalyticsEvent(
                "login_page_show"
            )
        )
    }

    private fun setupViews() {

        // 审核渠道
        if (isReviewChannel()) {
            findViewById<ImageView>(R.id.fb_login_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.gp_login_iv).visibility = View.GONE
            findViewById<ImageView>(R.id.guest_login_iv).visibility = View.GONE
            // Only the review branch makes the dialog non-cancelable; the other branch leaves
            // cancelability as it was.
            setCancelable(false)
        } else {
            findViewById<ImageView>(R.id.fb_login_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.gp_login_iv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.guest_login_iv).visibility = View.VISIBLE
        }

        // 其他登录方式（facebook, gp, guest）
        findViewById<ImageView>(R.id.fb_login_iv).setOnClickListener(
            FacebookLoginClickListener(this)
        )
        findViewById<ImageView>(R.id.gp_login_iv).setOnClickListener(GoogleLoginListener(this))
        findViewById<ImageView>(R.id.guest_login_iv).setOnClickListener(GuestLoginListener(this))

        // 手机号登录
        findViewById<EditText>(R.id.phone_number_et).onFocusChangeListener =
            MobileNumberFocusListener
        findViewById<EditText>(R.id.phone_number_et).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // An empty field shows the invalid-number tip and disables sending. Any non-empty
                // text enables it, with no check on the number's length or format.
                if (s == null || s.isEmpty()) {
                    findViewById<TextView>(R.id.invalid_phone_number_tv).visibility = View.VISIBLE
                    findViewById<Button>(R.id.send_verify_code_bt).isEnabled = false
                } else {
                    findViewById<TextView>(R.id.invalid_phone_number_tv).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.send_verify_code_bt).isEnabled = true
                    // Reported on every edit that leaves the field non-empty, not once per
                    // showing.
                    Analytics.reportEvent("60079988", "send_button_show")
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        })
        findViewById<Button>(R.id.send_verify_code_bt).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {

                // The terms box gates only the send itself; the analytics below run either way.
                if (findViewById<CheckBox>(R.id.terms_cb).isChecked) {
                    // Plain concatenation with no separator: a country code of 86 and typed text
                    // 5550100 give 865550100.
                    phoneNumber = "${CredentialUtils.getCountryCode()}${findViewById<EditText>(R.id.phone_number_et).text}"
                    Logger.i(
                        TAG,
                        "currentPhoneNumber = $phoneNumber"
                    )
                    loginEngine?.sendSmsCode(
                        phoneNumber
                    )
                    // Disabled here as well as on each tick, so the button is off from the moment
                    // of the click.
                    findViewById<Button>(R.id.send_verify_code_bt).isEnabled = false
                    requestSecurityCode()
                } else {
                    Logger.i(TAG, "send_verify_code_bt clicked but terms_cb not selected")
                }
                // Picks the event from the label. Once a countdown has finished, onFinish leaves
                // the resend text, so later clicks count as resends.
                if (findViewById<Button>(R.id.send_verify_code_bt).text ==
                    activity.getString(R.string.send_verify_code_bt_resend_text)
                ) {
                    Analytics.reportEvent(
                        "60079988", "resend_button_click"
                    )
                } else {
                    Analytics.reportEvent(
                        "60079988", "send_button_click"
                    )
                }
            }
        })
        findViewById<EditText>(R.id.verify_code_et).onFocusChangeListener =
            SecurityCodeFocusListener
        findViewById<EditText>(R.id.verify_code_et).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Exactly four characters enable login: 123 and 12345 leave the button disabled,
                // while 1234 enables it.
                val enabled = "$s".length == 4
                findViewById<Button>(R.id.phone_login_bt).isEnabled = enabled
                if (enabled) {
                    Analytics.reportEvent(
                        "60079988", "entry_button_show"
                    )
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        })
        findViewById<Button>(R.id.phone_login_bt).setOnClickListener(PhoneLoginListener(this))
        // Unchecking the terms disables all three third-party icons and shows the tip; checking
        // reverses both.
        val termsListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            findViewById<ImageView>(R.id.fb_login_iv).isEnabled = isChecked
            findViewById<ImageView>(R.id.gp_login_iv).isEnabled = isChecked
            findViewById<ImageView>(R.id.guest_login_iv).isEnabled = isChecked

            if (isChecked) {
                findViewById<TextView>(R.id.terms_cb_not_check_tip_tv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.terms_cb_not_check_tip_tv).visibility = View.VISIBLE
            }
        }
        findViewById<CheckBox>(R.id.terms_cb).setOnCheckedChangeListener(termsListener)
        // the first state comes from the box, as the layout has it
        termsListener.onCheckedChanged(
            findViewById(R.id.terms_cb), findViewById<CheckBox>(R.id.terms_cb).isChecked
        )

        setupTermsText()
    }

    /**
     * 开始计时请求校验码，重新计时结束之后按钮文案变为重新发送
     */
    internal fun requestSecurityCode() {
        // Cancels any running countdown first, so two timers never write the button at the same
        // time.
        countDownTimer?.cancel()
        // Runs 60 seconds with one-second ticks. The label shows millisUntilFinished / 1000 with
        // integer division, so 59400 ms shows as 59.
        countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Re-disabled on every tick because the phone-number watcher enables the button on
                // any non-empty edit during the wait.
                findViewById<Button>(R.id.send_verify_code_bt).isEnabled = false
                findViewById<Button>(R.id.send_verify_code_bt).text =
                    activity.getString(
                        R.string.send_verify_code_bt_waiting_text,
                        millisUntilFinished / 1000
                    )
            }

            override fun onFinish() {
                // Re-enabled only if a number is still typed, matching the phone-number watcher's
                // rule.
                findViewById<Button>(R.id.send_verify_code_bt).isEnabled =
                    findViewById<EditText>(R.id.phone_number_et).text.toString().isNotEmpty()
                findViewById<Button>(R.id.send_verify_code_bt).text =
                    activity.getString(R.string.send_verify_code_bt_resend_text)
                Analytics.reportEvent(
                    "60079988",
                    "resend_button_show"
                )
            }

        }.start()
    }

    override fun dismiss() {
        // Cancelled before dismissing, so no later tick or onFinish updates the views of a closed
        // dialog.
        countDownTimer?.cancel()
        super.dismiss()
    }

    /**
     * Colors and links the two quoted terms of terms_tv_text. The string needs at least four
     * double quotes; with fewer, a start of -1 or a start past its end reaches setSpan, which
     * throws.
     */
    private fun setupTermsText() {
        val content = activity.getString(R.string.terms_tv_text)

        val span = SpannableStringBuilder()

        span.append(content)

        // color and link of the first quoted term
        val idx1 = content.indexOf("\"", 0)
        // The +1 puts the closing quote inside the span. For Agree "A" and "B", idx1 is 6 and idx2
        // is 9, covering "A".
        val idx2 = content.indexOf("\"", idx1 + 1) + 1

        val termsTvc1 = ForegroundColorSpan(Color.parseColor("#527096"))
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.terms_tv).setOnClickListener(UserAgreementLinkListener)
                openWebPage("https://www.publisher.example/a/license/register-user-android.html")
            }
        }, idx1, idx2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        span.setSpan(termsTvc1, idx1, idx2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // color and link of the second quoted term
        val idx3 = content.indexOf("\"", idx2)
        val idx4 = content.indexOf("\"", idx3 + 1) + 1

        val termsTvc2 = ForegroundColorSpan(Color.parseColor("#527096"))
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.terms_tv).setOnClickListener(UserAgreementListener)
                openWebPage("https://www.publisher.example/a/license/register-policy-android.html")
            }
        }, idx3, idx4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        span.setSpan(termsTvc2, idx3, idx4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // A transparent highlight hides the tap highlight on the links.
        findViewById<TextView>(R.id.terms_tv).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.terms_tv).text = span
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links don't
        // respond.
        findViewById<TextView>(R.id.terms_tv).movementMethod = LinkMovementMethod.getInstance()
    }

    internal fun openWebPage(url: String) {
        // A plain startActivity with no result expected, unlike openVerifyPage, which asks for
        // one.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(Constants.EXTRA_TARGET_URL, url)
        activity.startActivity(intent)
    }

    /**
     * Reads the flag that IdentifyVerifyCallback writes, keyed by the current uid, so each account
     * has its own value. Returns false when nothing was stored.
     */
    internal fun hasVerifiedIdentity(): Boolean {
        val hasVerifyIdentifyStatus =
            UserInfoStore.getPrefs().getBoolean(
                "${Constants.KEY_HAS_VERIFIED_IDENTIFY}_${ValreViaManager.uid}",
                false
            )
        Logger.i(
            TAG,
            "hasVerifyIdentify: $hasVerifyIdentifyStatus"
        )
        return hasVerifyIdentifyStatus
    }

    internal fun requestUserAuth() {
        // The token from getOpt travels as the X-Token header, and the app id goes in the payload.
        val headers = mutableMapOf("X-Token" to ValreViaManager.getOpt())
        val payload = mutableMapOf("appid" to ValreViaManager.appId)
        // Every step is a safe call. If the HTTP service is missing, no request is sent and
        // IdentifyVerifyCallback never runs, so the dialog stays open.
        Axis.getService(IHttpService::class.java)
            ?.create(IUserAuthApi::class.java)
            ?.doUserAuth(UriProvider.userAuthUrl, payload)
            ?.addHeaders(headers)
            ?.enqueue(IdentifyVerifyCallback(this))
    }

    internal fun openVerifyPage() {
        // Parameters are appended straight after sdkVerifyUrl, so that URL must already end where
        // a query can begin. Values are inserted as they are.
        val params = "phone=$phoneNumber&appid=${ValreViaManager.appId}&token=${ValreViaManager.getOpt()}"
        val url = UriProvider.sdkVerifyUrl + params
        // Only the base URL is logged, not the parameters that carry the token.
        Logger.i(
            TAG,
            "goVerifyPage url: ${UriProvider.sdkVerifyUrl}"
        )
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(Constants.EXTRA_TARGET_URL, url)
        // Started for a result with LoginAssistActivity.REQUEST_CODE_BOUND, so the outcome returns
        // to the host activity's onActivityResult.
        activity.startActivityForResult(intent, LoginAssistActivity.REQUEST_CODE_BOUND)
    }

    internal fun isReviewChannel(): Boolean {
        return ValreViaManager.channel == Constants.APK_CHANNEL_REVIEW
    }

    /**
     * Missing user info counts as different, so with no stored user the Facebook listener always
     * goes on to log in.
     */
    internal fun isChannelDifferent(newChannel: String): Boolean {
        val userInfo: GUserInfo? = ValreViaManager.getUserInfo()
        return userInfo?.channel != newChannel
    }

    companion object {
        const val TAG = "LoginDialog"
    }
}
