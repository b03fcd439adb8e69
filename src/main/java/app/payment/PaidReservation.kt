/*
 * Reservation details carried by a payment state; id and persons are nullable.
 */
package app.payment

data class PaidReservation(
    val id: Long?,
    val roomID: Int,
    val start: Long,
    val durationMinutes: Int,
    val persons: Int?,
    val hasComment: Boolean,
)
