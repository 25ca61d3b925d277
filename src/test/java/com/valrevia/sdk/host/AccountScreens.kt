package com.valrevia.sdk.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.valrevia.sdk.ui.login.LoginAssistActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The game calls [go] (e.g. ValreViaManager::goLogin); returns the started LoginAssistActivity and the dialog it shows. */
fun openAccountScreen(go: (Activity) -> Unit): Pair<LoginAssistActivity, Dialog> {
    val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
    go(game)
    val assist = Robolectric.buildActivity(LoginAssistActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
    return assist to ShadowDialog.getLatestDialog()
}

/** The player answers the sign-in page [activity] started last: returns the page's action. */
fun answerSignIn(activity: Activity, resultCode: Int, data: Intent = Intent()): String? {
    val started = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(started.intent, resultCode, data)
    return started.intent.action
}
