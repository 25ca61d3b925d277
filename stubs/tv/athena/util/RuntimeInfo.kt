// Stand-in for the tv.athena utility library's runtime facts: set once through the chain
// appContext(..).packageName(..).processName(..).isDebuggable(..).isMainProcess(..) and read from the
// static fields. sAppContext is the context the other stand-ins (ToastUtil, feedback) use.
package tv.athena.util

import android.content.Context

object RuntimeInfo {
    @JvmField
    var sAppContext: Context? = null

    @JvmField
    var sPackageName: String? = null

    @JvmField
    var sProcessName: String? = null

    @JvmField
    var sIsDebuggable: Boolean = false

    @JvmField
    var sIsMainProcess: Boolean = false

    @JvmStatic
    fun appContext(context: Context): RuntimeInfo {
        sAppContext = context.applicationContext ?: context
        return this
    }

    @JvmStatic
    fun packageName(name: String): RuntimeInfo {
        sPackageName = name
        return this
    }

    @JvmStatic
    fun processName(name: String): RuntimeInfo {
        sProcessName = name
        return this
    }

    @JvmStatic
    fun isDebuggable(debuggable: Boolean): RuntimeInfo {
        sIsDebuggable = debuggable
        return this
    }

    @JvmStatic
    fun isMainProcess(mainProcess: Boolean): RuntimeInfo {
        sIsMainProcess = mainProcess
        return this
    }
}
