/*
 * The "data" of the schedule-item lookup by access code (ScheduleItemByCodeLoader): the booking's
 * timestamp, which the code resolves to.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
data class TimestampDto(val timestamp: Long? = null)
