/*
 * Details for repeating a booking: a required target interval plus optional start times and
 * availability values. Each is kept as a raw JSON primitive and defaults to null when absent.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

@Serializable
data class RepeatDetailsDTO(
    val targetInterval: IntervalDTO,
    val todayStart: JsonPrimitive? = null,
    val tomorrowStart: JsonPrimitive? = null,
    val nextWeekStart: JsonPrimitive? = null,
    val availableToday: JsonPrimitive? = null,
    val availableTomorrow: JsonPrimitive? = null,
    val availableNextWeek: JsonPrimitive? = null,
    val nearestStart: JsonPrimitive? = null
) {
  companion object
}
