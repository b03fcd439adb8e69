/*
 * Hand-written kotlinx.serialization serializer for Equipment, with a required string "kind" and
 * an optional nullable "type". The descriptor fixes the element order. deserialize and serialize
 * address elements by those same indexes, 0 and 1, so the descriptor, childSerializers and both
 * when branches must change together.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object EquipmentSerializer : GeneratedSerializer<Equipment> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            serialName = "place.psycho.prototype.adapters.gateways.bookings.BookingDTO.Equipment",
            generatedSerializer = this,
            elementsCount = 2,
        ).apply {
            addElement(
                name = "kind", isOptional = false,
            )
            addElement(
                name = "type", isOptional = true
            )
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): Equipment {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // index holds kind and firstLongField holds type; both stay null until their element is
        // read.
        var index: String? = null
        var firstLongField: String? = null
        // seen is a bitmask of decoded elements: bit 1 for kind, bit 2 for type.
        var seen = 0
        var decodeDone = true
        // The loop runs until the decoder reports DECODE_DONE, so elements may arrive in any
        // order. An index outside 0..1 throws UnknownFieldException.
        while (decodeDone) {
            when (val elementIndex = compositeDecoder.decodeElementIndex(
                descriptor = descriptor
            )) {
                CompositeDecoder.DECODE_DONE -> decodeDone = false

                0 -> {
                    index = compositeDecoder.decodeStringElement(
                        descriptor = descriptor,
                        index = elementIndex,
                    )
                    seen = seen or 1
                }

                1 -> {
                    firstLongField = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = elementIndex,
                        deserializer = String.serializer(),
                        previousValue = firstLongField
                    )
                    seen = seen or 2
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // "kind" is required
        if ((seen and 1) != 1) {
            // With input {"type":"x"}, seen is 2 and 2 and 1 is 0, so the missing-field exception
            // names kind. This check is what makes index!! below non-null.
            throwMissingFieldException(seen, 1, descriptor)
        }
        return Equipment(
            kind = index!!,
            type = firstLongField,
        )
    }

    override fun serialize(encoder: Encoder, value: Equipment) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor = descriptor)
        compositeEncoder.encodeStringElement(
            descriptor = descriptor,
            index = 0,
            value = value.kind,
        )
        // A null type is left out unless the format asks for default values, which round-trips
        // because decoding leaves an absent type as null.
        if (compositeEncoder.shouldEncodeElementDefault(
                descriptor = descriptor,
                index = 1,
            ) || value.type != null) {
            compositeEncoder.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 1,
                serializer = String.serializer(),
                value = value.type,
            )
        }

        compositeEncoder.endStructure(descriptor = descriptor)
    }
}
