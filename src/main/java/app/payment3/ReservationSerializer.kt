/*
 * Converts Reservation to and from a six-element structure with three required elements, roomId,
 * start and duration, and three optional ones. deserialize fills locals as the indices arrive and
 * sets bits 1, 2 and 4 in seen for the required ones. After endStructure it demands all three bits
 * before calling the constructor. serialize writes the required elements unconditionally and
 * writes id, persons and comment only when they are set or when defaults are requested.
 */
package app.payment3

import kotlinx.serialization.json.JsonPrimitive
import app.model3.D_2
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ReservationSerializer : GeneratedSerializer<Reservation> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.Reservation", ReservationSerializer, 6).apply {
        // Indices follow declaration order: 0 to 2 are required and 3 to 5 are optional, and the
        // bit values in deserialize depend on these positions.
        addElement("roomId", false)
        addElement("start", false)
        addElement("duration", false)
        addElement("id", true)
        addElement("persons", true)
        addElement("comment", true)
    }
    override fun deserialize(decoder: Decoder): Reservation {
        val composite = decoder.beginStructure(descriptor)
        // one bit per required element index that was decoded
        var seen = 0
        // Primitive locals start at 0 as placeholders; the bitmask, not this value, decides
        // whether roomId was actually read, so a missing roomId never turns into 0.
        var tmp0_roomId = 0
        var tmp1_start = null as String?
        var tmp2_duration = 0
        var tmp3_id = null as Long?
        var tmp4_persons = null as JsonPrimitive?
        var tmp5_comment = null as String?
        mloop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@mloop
                0 -> {
                    tmp0_roomId = composite.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    tmp1_start = composite.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    tmp2_duration = composite.decodeIntElement(descriptor, 2)
                    seen = seen or 4
                }
                // id is decoded as a nullable Long, so an explicit null and an absent key both
                // leave null.
                3 -> tmp3_id = composite.decodeNullableSerializableElement(descriptor, 3, Long.serializer(), tmp3_id)
                4 -> tmp4_persons = composite.decodeNullableSerializableElement(descriptor, 4, D_2, tmp4_persons)
                5 -> tmp5_comment = composite.decodeNullableSerializableElement(descriptor, 5, String.serializer(), tmp5_comment)
                else -> throw UnknownFieldException(i)
            }
        }
        composite.endStructure(descriptor)
        // Example: input with roomId and start but no duration gives seen = 1 or 2 = 3; 3 and 7 is
        // 3, not 7, so decoding fails and the error names duration.
        if ((seen and 7) != 7) throwMissingFieldException(seen, 7, descriptor)
        // start can take !! because bit 2 was required above, and a roomId or duration of 0 at
        // this point is a value that was really decoded.
        return Reservation(
            roomId = tmp0_roomId,
            start = tmp1_start!!,
            duration = tmp2_duration,
            id = tmp3_id,
            persons = tmp4_persons,
            comment = tmp5_comment,
        )
    }
    override fun serialize(encoder: Encoder, value: Reservation) {
        val composite = encoder.beginStructure(descriptor)
        // Required fields go out in index order with no default check.
        composite.encodeIntElement(descriptor, 0, value.roomId)
        composite.encodeStringElement(descriptor, 1, value.start)
        composite.encodeIntElement(descriptor, 2, value.duration)
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.id != null)
        composite.encodeNullableSerializableElement(descriptor, 3, Long.serializer(), value.id)
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.persons != null)
        composite.encodeNullableSerializableElement(descriptor, 4, D_2, value.persons)
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.comment != null)
        composite.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.comment)
        composite.endStructure(descriptor)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            Int.serializer(),
            Long.serializer().nullable,
            D_2.nullable,
            String.serializer().nullable,
        )
    }
}
