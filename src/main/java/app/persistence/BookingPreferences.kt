/*
 * Reads the saved schedule state from SharedPreferences.
 */
package app.persistence

import android.content.SharedPreferences
import app.schedule2.ScheduleMode

class BookingPreferences(
    val preferences: SharedPreferences,
) {
    /**
     * A place of 0 or below becomes null. A span that matches no ScheduleMode falls back to DAY.
     */
    fun loadState() = ScheduleState(
        placeIndex = preferences.getInt("place", 0).takeIf { it > 0 },
        day = preferences.getLong("day", 0L),
        savedAt = preferences.getLong("savedAt", 0L),
        mode = ScheduleMode.entries.firstOrNull { it.code == preferences.getInt("span", 1) }
            ?: ScheduleMode.DAY,
    )
}
