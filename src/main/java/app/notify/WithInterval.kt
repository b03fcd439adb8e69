/*
 * Wraps a single ScheduleIntervalDTO under the key interval.
 */
package app.notify

import app.schedule3.ScheduleIntervalDTO
import kotlinx.serialization.Serializable

@Serializable(WithIntervalSerializer::class)
data class WithInterval(
  val interval: ScheduleIntervalDTO,
)
