/*
 * Reads and writes Type as a structure with a required string id and an optional, nullable string
 * title. The decode loop takes element indices until the decoder reports it is done and records
 * each element read as a bit. The missing-field check and title's null default are left to the
 * Type constructor that takes the mask. Encoding always writes id, and writes title only when it
 * is non-null or the format wants defaults.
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
object TypeSerializer : GeneratedSerializer<Type> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.bookings.EquipmentCatalogDTO.Type",
        TypeSerializer,
        elementsCount = 2
    ).apply {
        addElement("id", isOptional = false)
        // Optional means input without title still decodes; only the bit for id is required.
        addElement("title", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): Type = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var id: String? = null
        var title: String? = null

        decodeLoop@ while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@decodeLoop
                0 -> {
                    id = decodeStringElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                1 -> {
                    title = decodeNullableSerializableElement(
                        descriptor,
                        index,
                        String.serializer(),
                        title
                    )
                    bitMask0 = bitMask0 or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }

        Type(bitMask0, id, title)
    }

    override fun serialize(encoder: Encoder, value: Type) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.id)
            // When title is null and defaults are not requested, the title key is left out. On
            // decoding, the constructor restores null because bit 1 is clear.
            if (shouldEncodeElementDefault(descriptor, 1) || value.title != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.title)
            }
        }
    }
}
