// Stand-in for the tv.athena utility library's Kotlin Context extensions.
package tv.athena.util.kotlin

import android.content.Context
import android.content.pm.PackageManager

/** The versionName of this context's package, "" when it has none. */
fun Context.getAppVersion(): String {
    return try {
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
