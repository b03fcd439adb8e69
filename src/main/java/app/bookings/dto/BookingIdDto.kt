/*
 * Nullable booking id converted by BookingIdSerializer; a missing id stays null.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = BookingIdSerializer::class)
data class BookingIdDto(
    val id: Long? = null
) {
    override fun toString(): String = "BookingIDDTO(id=$id)"
}
