// Stand-in for the Hago account SDK (hago_account): what the phone and guest services' doLogin take.
package com.yy.hiyo.hago_account.sdk.login.bean

import com.yy.hiyo.hagologin_core.bean.BaseLoginParamsBean
import com.yy.hiyo.hagologin_core.bean.BindGuestAccountBean

class GuestParamsBean : BaseLoginParamsBean()

/** guestInfoBean, when set, is the signed-in guest account the phone is attached to. */
class PhoneLoginParamsBean(val loginType: Int, val phone: String, val countryCode: String) : BaseLoginParamsBean() {
    var smsCode: String = ""
    var guestInfoBean: BindGuestAccountBean? = null
}
