/*
 * Gives the day of year for a millisecond timestamp, using the default time zone.
 */
package com.valrevia.sdk.util

import java.util.Calendar

class DateUtils {
    companion object {
        fun getDayOfYear(time: Long): Int {
            return Calendar.getInstance().run {
                timeInMillis = time
                get(Calendar.DAY_OF_YEAR)
            }
        }
    }
}
