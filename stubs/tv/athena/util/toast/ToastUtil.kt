// Stand-in for the tv.athena utility library's toast helper: shows a short toast on the app
// context (RuntimeInfo.sAppContext), from the main thread; does nothing before RuntimeInfo is set.
package tv.athena.util.toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import tv.athena.util.RuntimeInfo

object ToastUtil {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showToast(text: String?) {
        val context = RuntimeInfo.sAppContext ?: return
        onMain { Toast.makeText(context, text ?: "", Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun showToast(@StringRes resId: Int) {
        val context = RuntimeInfo.sAppContext ?: return
        onMain { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show() }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
