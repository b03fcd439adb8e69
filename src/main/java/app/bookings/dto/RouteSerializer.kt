/*
 * Reads and writes Route as a two-element structure: a required string path and an optional,
 * nullable string subway. Decoding loops over element indices until the decoder reports it is
 * done, setting bit 0 or 1 of a mask for each element it meets. The checks and defaults are left
 * to the Route constructor that takes the mask. Encoding always writes path, and writes subway
 * only when it is non-null or the format asks for default values.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object RouteSerializer : GeneratedSerializer<Route> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "place.psycho.prototype.adapters.gateways.bookings.BookingDTO.Access.Route",
        generatedSerializer = RouteSerializer,
        elementsCount = 2
    ).apply {
        addElement("path", isOptional = false)
        // isOptional lets input leave subway out; its absence leaves bit 1 clear instead of
        // failing the decode.
        addElement("subway", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): Route = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var path: String? = null
        var subway: String? = null

        decodeLoop@ while(true) {
            when(val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@decodeLoop
                0 -> {
                    path = decodeStringElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                1 -> {
                    // Decoded through the nullable path, so an explicit null in the input is
                    // accepted and still counts as seen.
                    subway = decodeNullableSerializableElement(descriptor, index, String.serializer(), subway)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }

        Route(bitMask0, path, subway)
    }

    override fun serialize(encoder: Encoder, value: Route) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.path)
            // With subway = null and a format that skips defaults, the element is left out
            // entirely. Decoding that output gives null again through the constructor.
            if (shouldEncodeElementDefault(descriptor, 1) || value.subway != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.subway)
            }
        }
    }
}
