/*
 * Writes and reads a Restriction as a structure with three optional nullable elements: room, place
 * and mode. They sit at fixed indices 0, 1 and 2, and the descriptor, serialize and deserialize
 * must all agree on these. When encoding, a null field is left out unless the format asks for
 * defaults. When decoding, every field starts as null, so a missing key stays null.
 */
package app.receipt

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object RestrictionSerializer : KSerializer<Restriction> {
    /**
     * The order of elements here defines the indices used by the literals below. Reordering them
     * without changing those literals would put values into the wrong fields.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.pricing.ReceiptDTO.Restriction") {
            element<Int?>("room", isOptional = true)
            element<Int?>("place", isOptional = true)
            element<String?>("mode", isOptional = true)
        }

    override fun serialize(
        encoder: Encoder,
        value: Restriction,
    ) {
        encoder.encodeStructure(descriptor) {
            // shouldEncodeElementDefault lets a format set up with encodeDefaults still write a
            // null room. Otherwise a null room is left out of the output.
            if (shouldEncodeElementDefault(descriptor, 0) || value.room != null) {
                encodeNullableSerializableElement(descriptor, 0, Int.serializer(), value.room)
            }
            if (shouldEncodeElementDefault(descriptor, 1) || value.place != null) {
                encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.place)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.mode != null) {
                encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.mode)
            }
        }
    }

    override fun deserialize(decoder: Decoder): Restriction =
        decoder.decodeStructure(descriptor) {
            var room: Int? = null
            var place: Int? = null
            var mode: String? = null

            while (true) {
                // The loop pulls element indices until DECODE_DONE. Any index outside 0..2 ends
                // decoding with UnknownFieldException.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> room = decodeNullableSerializableElement(descriptor, 0, Int.serializer(), room)
                    1 -> place = decodeNullableSerializableElement(descriptor, 1, Int.serializer(), place)
                    2 -> mode = decodeNullableSerializableElement(descriptor, 2, String.serializer(), mode)
                    else -> throw UnknownFieldException(index)
                }
            }
            Restriction(room = room, place = place, mode = mode)
        }
}
