/*
 * The body ProlongationClient.requestProlong posts to /api/prolongation/prolong: the reservation
 * id, the direction label to prolong in and the added duration in minutes.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProlongRequest(
    val duration: Int,
    val id: Long,
    val direction: String,
)
