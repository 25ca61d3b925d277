/*
 * Wraps one shared Gson instance for converting objects to and from JSON, by class or by
 * reflective Type.
 */
package com.valrevia.sdk.util

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonHelper {

    val gson = Gson()

    fun toJson(entry: Any): String {
        return gson.toJson(entry)
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        return gson.fromJson(json, clazz)
    }

    fun <T> fromJson(json: String, typeOfT: Type): T? {
        return gson.fromJson(json, typeOfT)
    }
}
