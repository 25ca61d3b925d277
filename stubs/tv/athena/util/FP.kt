// Stand-in for the tv.athena utility library's small functional helpers.
package tv.athena.util

object FP {
    /** Null-safe equality. */
    @JvmStatic
    fun eq(a: Any?, b: Any?): Boolean = a == b
}
