// Stand-in for the Hago login SDK (hagologin_core): the accounts, kept in memory for the life of
// the process, and the one session.
// - sendSms "sends" a random 4-digit code for a country code and phone: it is logged
//   (android.util.Log, tag "HagoAccount") and a test reads it with
//   HagoAccountCenter.lastSmsCode(countryCode, phone). A phone login with it signs that phone's
//   account in (made the first time) and uses the code up.
// - a guest is one account per device id; a third-party sign-in one account per provider and id.
// - a phone login carrying a guest account, or a third-party sign-in while a session is open,
//   attaches the phone / identity to that account instead.
// - a refresh succeeds for a known uid with its current authToken and sessionKey.
// - logout forgets the session and its tokens.
// Answers come on the main thread.
package com.yy.hiyo.hagologin_core.service

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.yy.hiyo.hagologin_core.bean.BaseLoginResultBean
import com.yy.hiyo.hagologin_core.bean.BaseResultBean
import com.yy.hiyo.hagologin_core.bean.BindGuestAccountBean
import com.yy.hiyo.hagologin_core.bean.LoginResultBean
import com.yy.hiyo.hagologin_core.callback.RequestCallback
import java.security.SecureRandom

object AccountStore {
    const val OK = "0"
    /** Anything else that fails: a bad phone number, a failed or empty third-party sign-in. */
    const val ERR_FAILED = "-1"
    /** No code pending for this phone (never sent, or already used). */
    const val ERR_NO_CODE = "101"
    /** The code typed is not the one sent. */
    const val ERR_WRONG_CODE = "103"
    /** Unknown account, or its tokens do not match (refresh, guest to attach to). */
    const val ERR_UNKNOWN_ACCOUNT = "201"
    /** The phone or third-party identity belongs to another account. */
    const val ERR_BOUND_ELSEWHERE = "202"
    /** The player cancelled the third-party sign-in. */
    const val ERR_CANCELED = "300"

    private const val TAG = "HagoAccount"
    private const val LIFECYCLE_MS = 30L * 24 * 60 * 60 * 1000

    private class Account(val uid: Long) {
        var guest = true
        var authToken = ""
        var sessionKey = ""
        var lastLoginTime = 0L
    }

    private val random = SecureRandom()
    private var nextUid = 1_000_000_000L + random.nextInt(1_000_000_000)
    /** Accounts by identity: "phone:<cc> <phone>", "guest:<device id>", "<provider>:<id>". */
    private val accounts = HashMap<String, Account>()
    private val byUid = HashMap<Long, Account>()
    private val smsCodes = HashMap<String, String>()
    private var session: Account? = null

    fun <T> answer(callback: RequestCallback<T>, bean: T) {
        Handler(Looper.getMainLooper()).post { callback.onComplete(bean) }
    }

    @Synchronized
    fun sendSms(countryCode: String, phone: String): BaseResultBean {
        if (!countryCode.matches(Regex("\\d{1,4}")) || !phone.matches(Regex("\\d{4,15}"))) {
            return BaseResultBean(ERR_FAILED, "invalid phone number")
        }
        val code = (1..4).joinToString("") { random.nextInt(10).toString() }
        smsCodes["$countryCode $phone"] = code
        Log.i(TAG, "sms code for +$countryCode $phone: $code")
        return BaseResultBean()
    }

    @Synchronized
    fun lastSmsCode(countryCode: String, phone: String): String? = smsCodes["$countryCode $phone"]

    @Synchronized
    fun phoneLogin(countryCode: String, phone: String, smsCode: String, guest: BindGuestAccountBean?): LoginResultBean {
        val key = "$countryCode $phone"
        val expected = smsCodes[key] ?: return LoginResultBean(ERR_NO_CODE, "no sms code pending")
        if (expected != smsCode) return LoginResultBean(ERR_WRONG_CODE, "wrong sms code")
        smsCodes.remove(key)
        if (guest == null) return signIn("phone:$key")
        val account = byUid[guest.uid]
        if (account == null || account.authToken != guest.authToken || account.sessionKey != guest.sessionKey) {
            return LoginResultBean(ERR_UNKNOWN_ACCOUNT, "guest account not signed in")
        }
        return attach("phone:$key", account)
    }

    @Synchronized
    fun guestLogin(deviceId: String): LoginResultBean {
        val result = signIn("guest:$deviceId")
        return LoginResultBean(result.errorCode, result.errorMessage, result.loginResult, result.loginResult)
    }

    /** Attaches the identity to the session's account if one is open, else signs its account in. */
    @Synchronized
    fun thirdPartyLogin(provider: String, id: String): LoginResultBean {
        val current = session ?: return signIn("$provider:$id")
        return attach("$provider:$id", current)
    }

    @Synchronized
    fun refresh(uid: Long, authToken: String, sessionKey: String): LoginResultBean {
        val account = byUid[uid]
        if (account == null || account.authToken.isEmpty() ||
            account.authToken != authToken || account.sessionKey != sessionKey
        ) {
            return LoginResultBean(ERR_UNKNOWN_ACCOUNT, "unknown account or token")
        }
        return LoginResultBean(loginResult = startSession(account, false))
    }

    @Synchronized
    fun lastLogin(): BaseLoginResultBean? = session?.let { result(it, false) }

    @Synchronized
    fun logout() {
        session?.apply {
            authToken = ""
            sessionKey = ""
        }
        session = null
    }

    private fun signIn(identity: String): LoginResultBean {
        var account = accounts[identity]
        val isNew = account == null
        if (account == null) {
            account = Account(nextUid++)
            account.guest = identity.startsWith("guest:")
            accounts[identity] = account
            byUid[account.uid] = account
        }
        return LoginResultBean(loginResult = startSession(account, isNew))
    }

    private fun attach(identity: String, account: Account): LoginResultBean {
        val owner = accounts[identity]
        if (owner != null && owner !== account) {
            return LoginResultBean(ERR_BOUND_ELSEWHERE, "already bound to another account")
        }
        accounts[identity] = account
        account.guest = false
        return LoginResultBean(loginResult = startSession(account, false))
    }

    private fun startSession(account: Account, isNew: Boolean): BaseLoginResultBean {
        account.authToken = token()
        account.sessionKey = token()
        account.lastLoginTime = System.currentTimeMillis()
        session = account
        Log.i(TAG, "signed in uid ${account.uid}")
        return result(account, isNew)
    }

    private fun result(account: Account, isNew: Boolean) = BaseLoginResultBean(
        account.uid,
        account.authToken,
        account.sessionKey,
        if (account.guest) 0 else 1,
        account.lastLoginTime,
        LIFECYCLE_MS,
        isNew
    )

    private fun token(): String {
        val bytes = ByteArray(16)
        random.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
