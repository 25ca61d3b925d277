// Stand-in for the tv.athena utility library's process helper.
package tv.athena.util

import android.app.Application
import java.io.File

object ProcessorUtils {
    /** The name of the current process (Application.getProcessName, else /proc/self/cmdline), or null. */
    @JvmStatic
    fun getMyProcessName(): String? {
        val name = try {
            Application.getProcessName()
        } catch (e: Throwable) {
            null
        }
        if (!name.isNullOrEmpty()) return name
        return try {
            File("/proc/self/cmdline").readText().trimEnd('\u0000').substringBefore('\u0000').ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }
}
