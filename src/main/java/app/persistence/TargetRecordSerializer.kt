/*
 * Serializer for TargetRecord that writes start, minutes, room and nullable persons as elements 0
 * to 3, and reads them back in whatever order the decoder reports. deserialize records each
 * element it sees as one bit in a mask and fails unless all four bits are set, so persons must be
 * present in the input even when its value is null. The element indices used here, the
 * descriptor's element order and childSerializers must stay aligned.
 */
package app.persistence

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object TargetRecordSerializer : GeneratedSerializer<TargetRecord> {
    override fun serialize(encoder: Encoder, value: TargetRecord) {
        val descriptor = descriptor
        val encoder1 = encoder.beginStructure(descriptor)
        with(encoder1) {
            encodeLongElement(descriptor, 0, value.start)
            encodeIntElement(descriptor, 1, value.minutes)
            encodeIntElement(descriptor, 2, value.room)
            encodeNullableSerializableElement(descriptor, 3, Int.serializer(), value.persons)
            endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): TargetRecord {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var start = 0L
        var flag = true
        // Element n sets bit 2^n; for example, input holding only start and room leaves seen at 1
        // or 4 = 5.
        var seen = 0
        var minutes = 0
        var room = 0
        var persons: Int? = null
        while (flag) {
            val index = beginStructure.decodeElementIndex(descriptor)
            if (index == -1) {
                flag = false
            } else if (index == 0) {
                start = beginStructure.decodeLongElement(descriptor, 0)
                seen = seen or 1
            } else if (index == 1) {
                minutes = beginStructure.decodeIntElement(descriptor, 1)
                seen = seen or 2
            } else if (index == 2) {
                room = beginStructure.decodeIntElement(descriptor, 2)
                seen = seen or 4
            } else if (index == 3) {
                // The current value is passed as the previous one; an explicit null decodes to
                // null but still sets bit 8, which the check below requires.
                persons = beginStructure.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), persons)
                seen = seen or 8
            } else {
                // Any index outside 0 to 3 stops decoding with an error instead of being skipped.
                throw SerializationException("Unknown field index $index")
            }
        }
        beginStructure.endStructure(descriptor)
        // All four properties are required.
        if (15 != (seen and 15)) {
            // Receives the seen mask and the required mask so the missing elements can be named;
            // with seen = 5, minutes and persons are the ones absent.
            throwMissingFieldException(seen, 15, descriptor)
        }
        return TargetRecord(start, minutes, room, persons)
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.persistence.TargetRecord") {
            val children = childSerializers()
            element("start", children[0].descriptor)
            element("minutes", children[1].descriptor)
            element("room", children[2].descriptor)
            element("persons", children[3].descriptor)
        }

    /**
     * The order follows element indices 0 to 3, and only index 3 is nullable, matching how persons
     * is encoded and decoded.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Long.serializer(), Int.serializer(),
            Int.serializer(), Int.serializer().nullable)
}
