/*
 * Hand-written kotlinx serializer for SchedulePreselection with three required elements: start,
 * durationMinutes and persons. Decoding records each element seen in a bitmask and throws a
 * missing-field error unless all three appeared, so the two nullable fields must be present even
 * when null. Encoding always writes all three, so its output always passes that check.
 */
package app.navigation

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object SchedulePreselectionSerializer : KSerializer<SchedulePreselection> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        serialName = "place.psycho.prototype.adapters.navigation.SchedulePreselection",
    ) {
        element("start", Long.serializer().descriptor)
        element("durationMinutes", Int.serializer().nullable.descriptor)
        element("persons", Int.serializer().nullable.descriptor)
    }

    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        // Bit 1 marks start, 2 durationMinutes, 4 persons; e.g. input with only start leaves 1,
        // and 1 and 7 is not 7, so decoding throws.
        var seen = 0
        var start = 0L
        var durationMinutes: Int? = null
        var persons: Int? = null

        while (true) {
            // Indices follow descriptor order; anything other than 0..2 or DECODE_DONE throws
            // UnknownFieldException.
            @Suppress("MagicNumber") when (val index = decodeElementIndex(descriptor)) {
                0 -> {
                    start = decodeLongElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    // An explicit null is accepted yet still sets the bit, since the check needs
                    // presence, not a value.
                    durationMinutes = decodeNullableSerializableElement(descriptor, 1, Int.serializer(), durationMinutes)
                    seen = seen or 2
                }
                2 -> {
                    persons = decodeNullableSerializableElement(descriptor, 2, Int.serializer(), persons)
                    seen = seen or 4
                }
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }

        // All three elements are required.
        if ((seen and 7) != 7) throwMissingFieldException(seen, 7, descriptor)

        SchedulePreselection(start = start, durationMinutes = durationMinutes, persons = persons)
    }

    /**
     * Nulls are written explicitly rather than skipped, which keeps the output decodable by
     * deserialize above.
     */
    override fun serialize(encoder: Encoder, value: SchedulePreselection) = encoder.encodeStructure(descriptor) {
        encodeLongElement(descriptor, 0, value.start)
        encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.durationMinutes)
        encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.persons)
    }
}
