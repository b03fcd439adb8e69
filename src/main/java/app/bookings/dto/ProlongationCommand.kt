/*
 * Command with three required fields, id, min and direction, encoded by
 * ProlongationCommandSerializer.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = ProlongationCommandSerializer::class)
internal data class ProlongationCommand(
    val id: Long,
    val min: Int,
    val direction: String,
) {
    /** ProlongationClient.requestProlong's call, by name: [duration] is [min], the minutes added. */
    constructor(duration: Int, id: Long, direction: String) : this(id, duration, direction)
}
