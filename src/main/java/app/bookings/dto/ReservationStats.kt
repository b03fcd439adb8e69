/*
 * Holds a list of ReservationMonth entries and ties them to ReservationStatsDtoSerializer, which
 * builds instances through the mask-taking constructor.
 */
@file:OptIn(InternalSerializationApi::class)

package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = ReservationStatsDtoSerializer::class)
data class ReservationStats(
    val stats: List<ReservationMonth>,
) {
    // Decoding constructor; each bit of `seen` marks a field read from the input.
    constructor(seen: Int, stats: List<ReservationMonth>?) : this(
        stats = kotlin.run {
            // Bit 0 is stats. With seen = 0 the test 1 != 0 is true, so the library throws a
            // missing-field error that names stats from the serializer's descriptor. The !! below
            // is reached only when bit 0 was set.
            if (1 != (seen and 1)) throwMissingFieldException(seen, 1, ReservationStatsDtoSerializer.descriptor)
            stats!!
        },
    )

    override fun toString(): String = "ReservationStatsDTO(stats=$stats)"

    companion object {
        @JvmField
        val serializers: Array<KSerializer<*>> = arrayOf(ListSerializer(ReservationMonth.serializer()))
    }
}
