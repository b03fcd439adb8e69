/*
 * Serializable holder for a door string and its opensAt and closesAt strings.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
data class DoorDTO(
    val door: String,
    val opensAt: String,
    val closesAt: String,
)
