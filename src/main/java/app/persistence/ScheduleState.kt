/*
 * The schedule view as BookingPreferences restores it: the chosen place (null when none), the day
 * shown, when it was saved and how many days are shown at once.
 */
package app.persistence

import app.schedule2.ScheduleMode

data class ScheduleState(val placeIndex: Int?, val day: Long, val savedAt: Long, val mode: ScheduleMode)
