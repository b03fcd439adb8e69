/*
 * A booking target's start, minutes, room and optional persons, encoded by TargetRecordSerializer;
 * the secondary constructor copies these values from a BookingTarget.
 */
package app.persistence

import app.booking4.BookingTarget
import kotlinx.serialization.Serializable

@Serializable(with = TargetRecordSerializer::class)
data class TargetRecord(val start: Long, val minutes: Int, val room: Int, val persons: Int?) {
    constructor(target: BookingTarget) : this(
        target.start, target.durationMinutes, target.room,
        target.persons
    )
}
