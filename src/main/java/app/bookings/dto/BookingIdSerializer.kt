/*
 * Converts BookingIdDto to and from a structure with one optional, nullable Long element, "id".
 * Element index 0 ties the descriptor, childSerializers, deserialize and serialize together.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object BookingIdSerializer : GeneratedSerializer<BookingIdDto>
{
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(
            "place.psycho.prototype.adapters.gateways.bookings.BookingIDDTO"
        ) {
            // The element is optional, so an object without "id" decodes to BookingIdDto(null).
            element("id", Long.serializer().nullable.descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Long.serializer().nullable)

    override fun deserialize(
        decoder: Decoder
    ): BookingIdDto = decoder.run {
        val input = beginStructure(descriptor)
        var id: Long? = null

        while (true) {
            // Only index 0 is known; any other index throws SerializationException.
            when (val idx = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break

                0 -> {
                    // Both {"id":null} and {} leave id null, while {"id":42} gives 42.
                    id = input.decodeNullableSerializableElement(
                        descriptor, idx,
                        Long.serializer(),
                        id
                    )
                }

                else -> throw SerializationException("An unknown field for index $idx")
            }
        }

        // endStructure has to follow the loop so the decoder can consume the end of the object.
        input.endStructure(descriptor)
        BookingIdDto(id)
    }

    override fun serialize(
        encoder: Encoder,
        value: BookingIdDto
    ) = encoder.run {
        val out =
            beginStructure(
                descriptor
            )

        // With Json's default settings a null id is omitted. BookingIdDto(null) writes {} and
        // BookingIdDto(7) writes {"id":7}.
        if (out.shouldEncodeElementDefault(descriptor, 0) || value.id != null) {
            out.encodeNullableSerializableElement(
                descriptor, 0,
                Long.serializer(),
                value.id
            )
        }

        out.endStructure(
            descriptor
        )
    }


}
