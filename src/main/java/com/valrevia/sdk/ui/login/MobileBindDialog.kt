/*
 * Shows a phone-binding form: a number field, a send-code button with a 60-second cooldown, a
 * four-character code field, a bind button, and a terms checkbox with two clickable links. All
 * wiring happens in the constructor, so the layout is set before initViews looks up any view.
 * Sending a code stores the country-code-prefixed number in phoneNumber and hands it to the login
 * engine. PhoneLoginClickListener later reads that number and the typed code to bind. Both the
 * send and the bind actions do nothing unless the terms box is checked, and analytics events are
 * reported for focus, visibility and clicks throughout.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valrevia.sdk.Constants
import com.valrevia.sdk.R
import com.valrevia.sdk.i.BaseDialog
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.loginengine.base.BaseLoginEngine
import com.valrevia.sdk.hiido.Analytics
import com.valrevia.sdk.util.CredentialUtils
import com.valrevia.sdk.web.WebViewActivity
import tv.athena.platform.components.AeFragmentActivity

// 手机绑定 Dialog
class MobileBindDialog(
    private val activity: AeFragmentActivity
) : BaseDialog(activity) {

    /**
     * Resolved on first access through LoginEngineProvider, and the result is cached by lazy even
     * when it is null; every use goes through ?. so a missing engine silently skips the call.
     */
    internal val loginEngine: BaseLoginEngine? by lazy(LoginEngineProvider)

    /**
     * Stays empty until the send button is clicked with the terms box checked;
     * PhoneLoginClickListener reads it, which is why it is internal.
     */
    internal var phoneNumber = ""

    /** The send button's running countdown, cancelled by the next one and when the dialog is dismissed. */
    private var countDownTimer: CountDownTimer? = null

    init {
        setContentView(R.layout.layout_bind_phone)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.bind_back_iv).setOnClickListener {
            // The dismiss listener is cleared first so that going back to the third-party bind
            // dialog does not also run whatever dismiss handling was registered on this dialog.
            setOnDismissListener(null)
            dismiss()
            ThirdPartyBindDialog(activity).show()
        }

        findViewById<EditText>(R.id.bind_phone_number_et)
            .onFocusChangeListener = PhoneFocusListener

        findViewById<EditText>(R.id.bind_phone_number_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Any non-empty text enables sending; typing during a countdown re-enables the
                // button only until the next onTick disables it again a second later.
                if (editable != null && editable.toString().isNotEmpty()) {
                    findViewById<TextView>(R.id.bind_invalid_phone_number_tv).visibility = View.INVISIBLE

                    findViewById<Button>(R.id.bind_send_verify_code_bt).isEnabled = true
                    Analytics.reportEvent("60079988", "mobile_bind_send_show")
                } else {
                    findViewById<TextView>(R.id.bind_invalid_phone_number_tv).visibility = View.VISIBLE

                    findViewById<Button>(R.id.bind_send_verify_code_bt).isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<Button>(R.id.bind_send_verify_code_bt).setOnClickListener {
            if (findViewById<CheckBox>(R.id.bind_terms_cb).isChecked) {
                // The country code and typed digits are joined with no separator, so a code "+1"
                // and input "5550100" give "+15550100".
                phoneNumber = CredentialUtils.getCountryCode() + findViewById<EditText>(R.id.bind_phone_number_et).text.toString()
                Logger.i(TAG, "currentPhoneNumber = $phoneNumber")
                // The countdown starts even when loginEngine is null, because only this call is
                // skipped.
                loginEngine?.sendSmsCode(phoneNumber)
                findViewById<Button>(R.id.bind_send_verify_code_bt).isEnabled = false
                startCountdown()
            } else {
                Logger.i(TAG, "send_verify_code_bt clicked but terms_cb not selected")
            }

            // Tells a resend from a first send by whether the label still reads the resend text
            // that the countdown's onFinish set.
            if (findViewById<Button>(R.id.bind_send_verify_code_bt).text == activity.getString(R.string.send_verify_code_bt_resend_text)) {
                Analytics.reportEvent("60079988", "mobile_bind_resend_click")
            } else {
                Analytics.reportEvent("60079988", "mobile_bind_send_click")
            }
        }

        findViewById<EditText>(R.id.bind_verify_code_et)
            .onFocusChangeListener = VerifyCodeFocusListener

        findViewById<EditText>(R.id.bind_verify_code_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Bind is enabled only at exactly four characters, so "123" disables it and "1234"
                // enables it; the show event fires each time the length reaches four.
                findViewById<Button>(R.id.bind_phone_login_bt).isEnabled = s.toString().length == 4

                if (s.toString().length == 4) {
                    Analytics.reportEvent("60079988", "bind_button_show")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<Button>(R.id.bind_phone_login_bt).setOnClickListener(PhoneLoginClickListener(this))

        findViewById<CheckBox>(R.id.bind_terms_cb).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>(R.id.terms_cb_not_check_tip_tv).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.terms_cb_not_check_tip_tv).visibility = View.VISIBLE
            }
        }

        setupTermsText()
    }

    private fun startCountdown() {
        // Runs 60 seconds with a tick each second. Each tick keeps the button disabled and shows
        // the remaining whole seconds, so 59500 ms shows 59. When it finishes, the button is
        // re-enabled only if the number field is non-empty, and its label switches to the resend
        // text.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                findViewById<Button>(R.id.bind_send_verify_code_bt).isEnabled =
                    findViewById<EditText>(R.id.bind_phone_number_et).text.toString().isNotEmpty()

                findViewById<Button>(R.id.bind_send_verify_code_bt).text =
                    activity.getString(R.string.send_verify_code_bt_resend_text)

                Analytics.reportEvent("60079988", "mobile_bind_resend_show")
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<Button>(R.id.bind_send_verify_code_bt).isEnabled = false
                findViewById<Button>(R.id.bind_send_verify_code_bt).text =
                    activity.getString(R.string.send_verify_code_bt_waiting_text, millisUntilFinished / 1000)
            }
        }.start()
    }

    override fun dismiss() {
        countDownTimer?.cancel()
        super.dismiss()
    }

    private fun setupTermsText() {
        val builder = SpannableStringBuilder()
        val string = activity.getString(R.string.terms_tv_text)
        builder.append(string)

        // The resource string must contain two double-quoted phrases. The span runs from the
        // opening quote to one past the closing quote, so for Agree "Terms" the quote is at 6, the
        // closing quote is at 12, and the span covers [6, 13).
        val start = string.indexOf("\"", 0)
        val end = string.indexOf("\"", start + 1) + 1

        val innerClickListener1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Tapping the link also installs an analytics click listener on the whole text
                // view, and tapping the other link replaces it.
                findViewById<TextView>(R.id.bind_terms_tv).setOnClickListener(UserAgreementClickListener)
                openWebPage("https://www.publisher.example/a/license/register-user-android.html")
            }
        }

        val fColor1 = ForegroundColorSpan(Color.parseColor("#527096"))

        builder.setSpan(innerClickListener1, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(fColor1, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        // The search resumes just past the first closing quote. For Agree "Terms" and "Policy",
        // start2 is 18 and end2 is 26.
        val start2 = string.indexOf("\"", end)
        val end2 = string.indexOf("\"", start2 + 1) + 1

        val innerClickListener2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.bind_terms_tv).setOnClickListener(PolicyClickListener)
                openWebPage("https://www.publisher.example/a/license/register-policy-android.html")
            }
        }

        val fColor2 = ForegroundColorSpan(Color.parseColor("#527096"))
        builder.setSpan(innerClickListener2, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(fColor2, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.bind_terms_tv).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.bind_terms_tv).text = builder
        // Without LinkMovementMethod the ClickableSpans never receive taps.
        findViewById<TextView>(R.id.bind_terms_tv).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The URL is passed to WebViewActivity under the "target_url" extra and started from the host
     * activity.
     */
    private fun openWebPage(url: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra(Constants.EXTRA_TARGET_URL, url)
        activity.startActivity(intent)
    }

    companion object {
        private const val TAG = "BindPhoneDialog"
    }

}
