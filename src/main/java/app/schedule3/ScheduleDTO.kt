/*
 * Holds a schedule as a list of intervals and exposes the list serializer that
 * ScheduleDTOSerializer reads at element index 0.
 */
package app.schedule3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

data class ScheduleDTO(
    val intervals: List<ScheduleIntervalDTO>,
) {
    companion object {
        val childSerializers: Array<KSerializer<*>> = arrayOf(ListSerializer(ScheduleIntervalDTOSerializer))
    }
}
