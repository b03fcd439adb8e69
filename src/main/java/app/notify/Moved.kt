/*
 * Carries two intervals, the current one and an old one.
 */
package app.notify

import app.schedule3.ScheduleIntervalDTO
import kotlinx.serialization.Serializable

@Serializable(MovedSerializer::class)
data class Moved(
  val interval: ScheduleIntervalDTO,
  val oldInterval: ScheduleIntervalDTO,
)
