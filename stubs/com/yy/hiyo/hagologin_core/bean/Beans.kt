// Stand-in for the Hago login SDK (hagologin_core): the request and result beans the Hago login
// engine uses. Error codes: see AccountStore.
package com.yy.hiyo.hagologin_core.bean

/** errorCode "0" is a success; see AccountStore for the others. */
open class BaseResultBean(val errorCode: String = "0", val errorMessage: String = "") {
    override fun toString() = "${javaClass.simpleName}(errorCode=$errorCode, errorMessage=$errorMessage)"
}

/** loginResult holds the account signed in; a guest login also fills guestResult. */
class LoginResultBean(
    errorCode: String = "0",
    errorMessage: String = "",
    val loginResult: BaseLoginResultBean? = null,
    val guestResult: BaseLoginResultBean? = null
) : BaseResultBean(errorCode, errorMessage)

/** userType: 0 guest, 1 an account with a phone or a third-party identity. lifecycle in ms. */
data class BaseLoginResultBean(
    val uid: Long,
    val authToken: String,
    val sessionKey: String,
    val userType: Int,
    val lastLoginTime: Long,
    val lifecycle: Long,
    val isNewUser: Boolean
)

/** The logged-in guest account a phone login attaches the phone to. */
data class BindGuestAccountBean(val uid: Long, val sessionKey: String, val authToken: String)

data class RefreshTokenParamsBean(val uid: Long, val authToken: String, val sessionKey: String)

data class RequestSmsParamsBean(val phone: String, val countryCode: String, val extra: String)

/** What IBaseService.doLogin takes. */
open class BaseLoginParamsBean
