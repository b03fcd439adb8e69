/*
 * A count kept per day in preferences: each set-valued preference holds the day keys it was
 * counted on, and countKey how many sets still hold today (ResponseMapper's mode 23 trims them to
 * today). dayKey is the local calendar day of a time, as yyyy-MM-dd.
 */
package app.stats

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DailyCounter {
    companion object {
        @JvmStatic
        val countKey: Preferences.Key<Long> = longPreferencesKey("daily_count")

        @JvmStatic
        fun dayKey(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(millis))
    }
}
