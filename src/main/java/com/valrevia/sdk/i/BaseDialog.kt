/*
 * Base for the SDK's dialogs: it places itself at the given gravity, spans the full window width
 * with a transparent background and content height, and ties its lifetime to the host activity.
 */
package com.valrevia.sdk.i

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import com.valrevia.sdk.R

open class BaseDialog(private val activity: Activity, private val gravity: Int = Gravity.CENTER) :
    Dialog(activity, R.style.BaseDialog) {

    init {
        // Outside taps do not close it but the back key still cancels; subclasses may loosen the
        // outside-tap rule after this init runs.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(gravity)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Closing the dialog also closes the hosting activity
        setOnDismissListener {
            activity.finish()
        }
    }
}
