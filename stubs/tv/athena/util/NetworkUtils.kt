// Stand-in for the tv.athena utility library's network helper.
package tv.athena.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /** True when the system reports a connected active network. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
