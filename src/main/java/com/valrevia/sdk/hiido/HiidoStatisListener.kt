/*
 * Gives the Hiido SDK the current uid, read from ValreViaManager and logged again on every
 * call.
 */
package com.valrevia.sdk.hiido

import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.login2.Logger
import com.yy.hiidostatis.api.OnStatisListener

object HiidoStatisListener : OnStatisListener {
    override fun getCurrentUid(): Long {
        val currentUid = ValreViaManager.uid
        Logger.i("HiidoManager", "init hiido with uid : $currentUid")
        return currentUid
    }
}
