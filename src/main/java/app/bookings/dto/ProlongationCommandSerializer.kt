/*
 * Hand-written kotlinx serializer for ProlongationCommand with three required elements. Serialize
 * writes id, min and direction at indices 0, 1 and 2. Deserialize accepts them in any order and
 * records each one in a bitmask. It fails with a missing-field error when any is absent and with
 * SerializationException on an unknown index. The descriptor's serial name is a fixed string that
 * both directions share.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.serialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

internal object ProlongationCommandSerializer : KSerializer<ProlongationCommand> {
    /**
     * Element order here fixes the indices used by both serialize and deserialize, so reordering
     * must update all three.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.ProlongationAPIGateway.Command") {
        element("id", serialDescriptor<Long>(), isOptional = false)
        element("min", serialDescriptor<Int>(), isOptional = false)
        element("direction", serialDescriptor<String>(), isOptional = false)
    }
    override fun serialize(encoder: Encoder, value: ProlongationCommand) {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.id)
            encodeIntElement(descriptor, 1, value.min)
            encodeStringElement(descriptor, 2, value.direction)
        }
    }
    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): ProlongationCommand = decoder.decodeStructure(descriptor) {
        // Bit 1 marks id, bit 2 min and bit 4 direction. Input with only id and direction gives 5,
        // and 5 and 7 is not 7, so the missing-field exception fires.
        var seen = 0
        // These zeros are placeholders; the bitmask check ensures real values replaced them before
        // construction.
        var id = 0L
        var min = 0
        var direction: String? = null
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    id = decodeLongElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    min = decodeIntElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    direction = decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        // All three fields are required
        if ((seen and 7) != 7) throwMissingFieldException(seen, 7, descriptor)
        // checkNotNull cannot fail here, because bit 4 being set means direction was assigned a
        // non-null string.
        ProlongationCommand(
            id = id,
            min = min,
            direction = checkNotNull(direction),
        )
    }
}
