/*
 * Holds fixed identifiers shared across the SDK, grouped into nested objects for login channels,
 * account operations, revenue settings, order map keys and pay types. Loose string constants for
 * stored keys, links, debug extras and APK channel names follow the groups. Nothing here holds
 * state, so nothing depends on call order.
 */
package com.valrevia.sdk

import tv.athena.annotation.ProguardKeepClass
import tv.athena.thirdparty.api.ThirdPartyProduct

@ProguardKeepClass
object Constants {

    /**
     * All four are plain val rather than const, and the two middle entries take their text from
     * ThirdPartyProduct keys when this object is first used, so they follow whatever those keys
     * hold.
     */
    object LoginChannel {
        val CHANNEL_TYPE_PHONE_NUMBER = "PhoneNumber"
        val CHANNEL_TYPE_FB = ThirdPartyProduct.FACEBOOK.key
        val CHANNEL_TYPE_GP = ThirdPartyProduct.GOOGLE.key
        val CHANNEL_GUEST = "hd"
    }

    /**
     * Operation codes start at 1, so 0 never means an operation; Account types use their own 0 and
     * 1 scale, and equal numbers across the two groups mean different things.
     */
    object Operation {
        const val OPERATION_LOGIN = 1
        const val OPERATION_BIND = 2
        const val OPERATION_SWITCH = 3
    }

    object Account {
        const val TYPE_LOGIN = 0
        const val TYPE_BINDING = 1
    }

    /**
     * These are const, so their values are inlined into every caller at compile time, and changing
     * one needs a rebuild of each module that reads it.
     */
    object RevenueConstant {
        const val REVENUE_APP_ID = 1819
        const val REVENUE_USE_CHANNEL_PRODUCT = 10002
        const val REVENUE_USE_CHANNEL_DEMO = 1958
        const val REVENUE_CURRENCY_TYPE = 3
        const val REVENUE_COUNTRY_CODE = "VN"

    }

    /**
     * Key styles are mixed (product_id uses an underscore, the rest camelCase), so copy each name
     * exactly rather than deriving one from another.
     */
    object ExpandKey {
        const val KEY_GAME_ID = "gameId"
        const val KEY_PACKAGE_NAME = "packageName"
        const val KEY_PRODUCT_ID = "product_id"
        const val KEY_COMPANY_ORDER_ID = "companyOrderId"
        const val KEY_ITEM_ID = "itemId"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_CID = "cid"
        const val KEY_UDB_APP_ID = "udbAppId"
        const val KEY_PAY_PLF_ORDER_ID = "payplfOrderId"
        const val KEY_CALLBACK_ID = "callbackId"
        const val KEY_AMOUNT = "amount"
        const val KEY_CURRENCY = "currency"
        const val KEY_PAY_CHANNEL = "payChannel"
        const val KEY_PAY_METHOD = "payMethod"
        const val KEY_CREATE_TIME = "createTime"
        const val KEY_FINISH_TIME = "finishTime"
        const val KEY_TIME_STAMP = "timestamp"
    }

    /**
     * -1 marks the absence of a pay type; the two real types are 1 and 2, and no type uses 0.
     */
    object PayType{
        const val PAY_TYPE_NONE = -1
        const val PAY_TYPE_GOOGLE = 1
        const val PAY_TYPE_THIRD = 2

    }


    /**
     * Dialing prefixes are kept as strings because their leading zeros would be lost if they were
     * parsed as numbers.
     */
    const val VIETNAM_COUNTRY_CODE = "0084"
    const val VIETNAM_COUNTRY_CODE_TEST = "0086"

    const val GAME_PUBLISH_SP_NAME = "game_publish_sp"
    const val KEY_GAME_USER_INFO = "game_user_info"
    const val KEY_ACCOUNT_OPERATION = "account_operation"

    const val KEY_HAS_VERIFIED_IDENTIFY = "has_verified_identify"
    /**
     * This value starts with a capital L, unlike its neighbours, and stored entries depend on that
     * exact case.
     */
    const val KEY_LAST_LOGIN_TIME = "Last_login_time"
    const val KEY_HAS_REPORT_2_DAY_REMAIN_LOGIN = "has_report_2_day_remain_login"

    const val EXTRA_TARGET_URL = "target_url"
    // debug
    const val DEBUG_EXTRA_PAY_URL = "debug_pay_url"
    const val DEBUG_EXTRA_USE_CUSTOM_URL = "debug_custom_url"

    const val BOSS_LOGIN_ENGINE_SWITCH_KEY = "login_engine_switch"
    const val KEY_LOGIN_ENGINE_VERSION = "login_engine_ver"
    const val KEY_LOGIN_ENGINE_TYPE = "login_engine_type"



    const val URL_TERM_USER = "https://www.publisher.example/a/publisher-license/register-user-android.html"
    const val URL_TERM_PRIVACY = "https://www.publisher.example/a/publisher-license/register-policy-android.html"

    /**
     * Only the opening of an address, so it is meant for prefix matching, not as a full link.
     */
    const val PREFIX_PAY_URL = "https://pay"


    /**
     * Every channel name ends in the same suffix, so a name can be recognised by its ending.
     */
    const val APK_CHANNEL_GP = "channel_google_play_flipped_games"
    const val APK_CHANNEL_SHARP = "channel_sharp_flipped_games"
    const val APK_CHANNEL_OPPO = "channel_oppo_flipped_games"
    const val APK_CHANNEL_REVIEW = "channel_review_flipped_games"
    const val APK_CHANNEL_VIVO = "channel_vivo_flipped_games"
    const val APK_CHANNEL_XIAOMI = "channel_xiaomi_flipped_games"
    const val APK_CHANNEL_MAIN_SITE = "channel_mainsite_flipped_games"

    /**
     * Results that come back from the web view activity must be matched against this code, so
     * other request codes in the app must not reuse it.
     */
    const val REQUEST_CODE_START_WEB_VIEW_ACTIVITY = 10000
}
