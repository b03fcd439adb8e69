/*
 * Converts ReservationStats to and from any kotlinx.serialization format as a structure with one
 * required element, stats, which is a list of ReservationMonth. Decoding reads elements by index
 * and records each one read as a bit in a mask. It then hands the mask and the value to the
 * ReservationStats constructor that takes the mask, which throws when stats was absent. Encoding
 * always writes stats, so the output decodes back to an equal value.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ReservationStatsDtoSerializer : GeneratedSerializer<ReservationStats> {
    /**
     * The element names and their order here fix the indices that deserialize, serialize and
     * ReservationStats.serializers use, so changing one means changing all of them.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "place.psycho.prototype.adapters.gateways.bookings.ReservationStatsDTO",
        generatedSerializer = ReservationStatsDtoSerializer,
        elementsCount = 1,
    ).apply {
        addElement("stats", isOptional = false)
    }

    /**
     * Reuses the list serializer held by ReservationStats, so element 0 is described and decoded
     * with the same instance.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ReservationStats.serializers[0]
    )

    override fun deserialize(decoder: Decoder): ReservationStats = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var stats: List<ReservationMonth>? = null

        decodeLoop@ while(true) {
            when(val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@decodeLoop
                0 -> {
                    // The cast holds because index is 0 in this branch, and slot 0 holds
                    // ListSerializer(ReservationMonth.serializer()).
                    stats = decodeSerializableElement(
                        descriptor,
                        index,
                        ReservationStats.serializers[index] as KSerializer<List<ReservationMonth>>,
                        stats
                    )
                    bitMask0 = bitMask0 or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }

        ReservationStats(bitMask0, stats)
    }

    override fun serialize(encoder: Encoder, value: ReservationStats) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(
                descriptor,
                0,
                ReservationStats.serializers[0] as KSerializer<List<ReservationMonth>>,
                value.stats
            )
        }
    }


}
