/*
 * Serializer for Reservation with a single optional, nullable id at index 0. Serialize leaves id
 * out when it is null, unless the format asks for defaults to be encoded. Deserialize treats an
 * absent id as null, so no field is required.
 */
package app.bookings.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.serialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object CancellationReservationSerializer : KSerializer<Reservation> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.CancellationAPIGateway.Reservation") {
        element("id", serialDescriptor<Long?>(), isOptional = true)
    }
    override fun serialize(encoder: Encoder, value: Reservation) {
        encoder.encodeStructure(descriptor) {
            // With default encoding off, Reservation(id = null) writes an empty object, while a
            // non-null id such as 7 is always written.
            if (shouldEncodeElementDefault(descriptor, 0) || value.id != null) encodeNullableSerializableElement(descriptor, 0, Long.serializer(), value.id)
        }
    }
    override fun deserialize(decoder: Decoder): Reservation = decoder.decodeStructure(descriptor) {
        var id: Long? = null
        while (true) {
            // Any index other than 0 throws SerializationException; a missing id simply leaves the
            // null start value.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> id = decodeNullableSerializableElement(descriptor, 0, Long.serializer(), id)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        Reservation(id = id)
    }
}
