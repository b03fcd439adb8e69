/*
 * Data holder for ReservationSerializer: roomId, start and duration are required, while id,
 * persons and comment default to null.
 */
package app.payment3

import app.model3.C_2
import kotlinx.serialization.Serializable

@Serializable(with = ReservationSerializer::class)
data class Reservation(
    val roomId: Int,
    val start: String,
    val duration: Int,
    val id: Long? = null,
    val persons: C_2? = null,
    val comment: String? = null,
)
