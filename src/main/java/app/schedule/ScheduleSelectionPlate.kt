/*
 * Pairs a selected pick with an optional colour value.
 */
package app.schedule

import app.schedule2.SchedulePick

data class ScheduleSelectionPlate(val pick: SchedulePick, val colorHex: String?)
