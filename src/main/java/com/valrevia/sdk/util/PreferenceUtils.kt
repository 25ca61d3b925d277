/*
 * Looks up string resources, either by id through the SDK's application or by name at runtime. The
 * by-name lookup searches the package that owns the app icon, or the context's package name when
 * there is no icon. It returns the given default when no string by that name exists.
 */
package com.valrevia.sdk.util

import android.content.Context
import androidx.annotation.StringRes
import com.valrevia.sdk.ValreViaManager

object PreferenceUtils {

    fun getStringById(@StringRes stringResId: Int): String {
        return ValreViaManager.application.resources.getString(stringResId)
    }

    fun getStringByKey(context: Context, key: String, defaultValue: String): String {
        val resources = context.resources

        if (resources != null) {
            val id = getResourceId(context, key, "string")
            // getIdentifier returns 0 when no resource matches, so that case falls through to the
            // default.
            if (id > 0) {
                return resources.getString(id)
            }
        }

        return defaultValue
    }

    private fun getResourceId(context: Context, key: String, defType: String): Int {
        return context.resources.getIdentifier(key, defType, getResourcePackage(context))
    }

    private fun getResourcePackage(context: Context): String {
        val applicationContext = context.applicationContext
        val iconId = applicationContext.applicationInfo.icon
        // An icon id of 0 means no icon is set, so the context's package name is used.
        if (iconId > 0) {
            val resources = context.resources
            return resources.getResourcePackageName(iconId)
        }

        return context.packageName
    }
}
