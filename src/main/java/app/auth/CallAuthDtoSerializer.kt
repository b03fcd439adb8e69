/*
 * Converts CallAuthDTO to and from any kotlinx.serialization format as a structure with a required
 * string phone at index 0 and an optional nullable Int ttl at index 1. The descriptor,
 * childSerializers, serialize and deserialize must all agree on these indices and their order.
 */
package app.auth

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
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
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object CallAuthDtoSerializer : GeneratedSerializer<CallAuthDTO> {

    /**
     * The serial name, not the Kotlin class name, is what formats see and what
     * MissingFieldException reports.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.auth.CallAuthDTO") {
            element("phone", String.Companion.serializer().descriptor)
            // isOptional lets input leave out ttl, and deserialize then keeps it null.
            element("ttl", Int.Companion.serializer().nullable.descriptor, isOptional = true)
        }

    /**
     * The order must match the descriptor's element indices.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.Companion.serializer(), Int.Companion.serializer().nullable)

    override fun serialize(encoder: Encoder, value: CallAuthDTO) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.phone)
            // With default settings, ttl = null is left out, giving {"phone":"…"}, while ttl = 60
            // writes both fields.
            if (shouldEncodeElementDefault(descriptor, 1) || value.ttl != null)
                encodeNullableSerializableElement(descriptor, 1, Int.Companion.serializer(), value.ttl)
        }
    }

    override fun deserialize(decoder: Decoder): CallAuthDTO {
        return decoder.decodeStructure(descriptor) {
            var phone: String? = null
            var ttl: Int? = null
            while (true) {
                // Elements can arrive in any order. A repeated key overwrites the earlier value,
                // and an index outside 0..1 throws.
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> phone = decodeStringElement(descriptor, 0)
                    1 -> ttl = decodeNullableSerializableElement(descriptor, 1, Int.Companion.serializer())
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
            // A missing phone fails the whole decode, and a missing ttl becomes null.
            CallAuthDTO(phone = phone ?: throw MissingFieldException("phone", descriptor.serialName), ttl = ttl)
        }
    }
}
