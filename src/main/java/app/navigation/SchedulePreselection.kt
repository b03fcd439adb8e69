/*
 * Preselected schedule slot: a Long start plus nullable durationMinutes and persons.
 */
package app.navigation

import kotlinx.serialization.Serializable

@Serializable(with = SchedulePreselectionSerializer::class)
data class SchedulePreselection(
    val start: Long,
    val durationMinutes: Int?,
    val persons: Int?,
)
