/*
 * Converts UserReservationsDto to and from a structure whose single required element, "intervals",
 * is a list of BookingDTO. The list serializer comes from UserReservationsDto.serializers,
 * so the descriptor, childSerializers and both directions use the same instance.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object UserReservationsSerializer : GeneratedSerializer<UserReservationsDto>
{
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(
            "place.psycho.prototype.adapters.gateways.bookings.UserReservationsDTO"
        ) {
            // The element is not optional: input without "intervals" throws MissingFieldException.
            element("intervals", UserReservationsDto.serializers[0].descriptor, isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(UserReservationsDto.serializers[0])

    override fun deserialize(
        decoder: Decoder
    ): UserReservationsDto = decoder.run {
        val input    = beginStructure(descriptor)
        val serials  = UserReservationsDto.serializers
        // Bit 0 of seen records that element 0 has been decoded.
        var seen     = 0
        var locations: List<BookingDTO>? = null

        while (true) {
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break

                0 -> {
                    locations = input.decodeSerializableElement(
                        descriptor, i,
                        serials[i],
                        locations
                    )

                    seen = seen or 1
                }

                else ->
                    throw SerializationException("An unknown field for index $i")
            }
        }

        input.endStructure(descriptor)

        // "intervals" is required.
        if ((seen and 1) != 1) {
            // Example: decoding {} leaves seen at 0, so 0 and 1 is 0 and this throws, naming the
            // descriptor's serial name.
            throw MissingFieldException("intervals", descriptor.serialName)
        }

        // The bit check guarantees that locations was assigned before !! runs.
        UserReservationsDto(
            locations!!
        )
    }

    override fun serialize(encoder: Encoder, value: UserReservationsDto) = encoder.run {
        val out = beginStructure(descriptor)

        // The element is always written and never skipped as a default, because it is required.
        out.encodeSerializableElement(descriptor, 0, UserReservationsDto.serializers[0], value.intervals)

        out.endStructure(descriptor)
    }
}
