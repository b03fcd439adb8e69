/*
 * Serializable wrapper pairing a refund with an optional reservation, null when absent.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable
internal data class RefundEnvelope(
    val refund: RefundDTO,
    val reservation: Reservation? = null,
)
