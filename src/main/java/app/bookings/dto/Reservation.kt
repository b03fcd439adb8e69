/*
 * Serializable reservation that holds only an optional id, which is null when absent.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
data class Reservation(
    val id: Long? = null,
)
