/*
 * Wraps one SplitRef as receipt; SplitEnvelopeSerializer handles its encoding.
 */
package app.bookings.dto

import kotlinx.serialization.Serializable

@Serializable(with = SplitEnvelopeSerializer::class)
data class SplitEnvelope(
    val receipt: SplitRef,
)
