/*
 * Serializable wrapper pairing a refund with an optional reservation, null when absent.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = RefundEnvelopeSerializer::class)
internal data class RefundEnvelope(
    val refund: RefundDTO,
    val reservation: Reservation? = null,
)
