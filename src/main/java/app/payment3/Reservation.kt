/*
 * Data holder for ReservationSerializer: roomId, start and duration are required, while id,
 * persons and comment default to null.
 */
package app.payment3

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.Serializable

@Serializable(with = ReservationSerializer::class)
data class Reservation(
    val roomId: Int,
    val start: String,
    val duration: Int,
    val id: Long? = null,
    val persons: JsonPrimitive? = null,
    val comment: String? = null,
)
