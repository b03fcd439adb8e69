/*
 * Hand-written kotlinx.serialization serializer for CheckoutRef, shaped like plugin output. The
 * descriptor defines two elements, and serialize and deserialize both address them by position: 0
 * is id and 1 is code. Encoding always writes id and writes code only when it is non-null or the
 * format asks for defaults. Decoding reads elements in whatever order the input gives, then
 * requires that id was seen.
 */
package app.payment3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = CheckoutRef::class)
internal object CheckoutRefSerializer : KSerializer<CheckoutRef> {
    /**
     * Element indices follow builder order, and the hardcoded 0 and 1 below depend on it.
     * serialName is also the name reported by MissingFieldException.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.PaymentAPIGateway.CheckoutReply.Ref") {
            element<Long>("id")
            element<String?>("code", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: CheckoutRef) {
        val output = encoder.beginStructure(descriptor)
        output.encodeLongElement(descriptor, 0, value.id)
        // A null code is skipped unless the encoder writes defaults. For example, Json with
        // encodeDefaults=true emits "code": null, while the default Json settings omit the key.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.code != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.code)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CheckoutRef {
        var id = 0L
        var code: String? = null
        // Bit 0x1 records that id arrived. A flag is needed because id starts at 0L, so the value
        // alone cannot tell an absent id from a real 0.
        var setFields = 0
        val input = decoder.beginStructure(descriptor)
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    id = input.decodeLongElement(descriptor, 0)
                    setFields = setFields or 0x1
                }
                // The previous code is handed back as the old value, as the Decoder contract
                // allows for a repeated key.
                1 -> code = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), code)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Only id is mandatory. An input of {"code":"X"} throws here, while {"id":5} yields
        // CheckoutRef(5, null).
        if (setFields and 0x1 == 0) throw MissingFieldException("id", descriptor.serialName)
        return CheckoutRef(id = id, code = code)
    }
}
