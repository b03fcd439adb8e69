/*
 * Maps Option to a three-element structure in which the method string is required and gateway and
 * tokenId may be absent. deserialize reads elements in whatever order the format gives them and
 * tracks method in a one-bit mask. After endStructure it throws a missing-field error if method
 * never arrived, and gateway and tokenId otherwise stay null. serialize writes method first, then
 * the two optional strings only when they are non-null or when defaults are requested.
 */
package app.payment3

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
object OptionSerializer : GeneratedSerializer<Option> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.Option", OptionSerializer, 3).apply {
        addElement("method", false)
        addElement("gateway", true)
        addElement("tokenId", true)
    }
    override fun deserialize(decoder: Decoder): Option {
        val composite = decoder.beginStructure(descriptor)
        // one bit per required element index that was decoded
        var seen = 0
        var tmp0_method = null as String?
        var tmp1_gateway = null as String?
        var tmp2_tokenId = null as String?
        mloop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@mloop
                0 -> {
                    tmp0_method = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> tmp1_gateway = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), tmp1_gateway)
                // The current value is passed back as previousValue, so a repeated key decodes
                // again and the later string wins.
                2 -> tmp2_tokenId = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), tmp2_tokenId)
                else -> throw UnknownFieldException(i)
            }
        }
        composite.endStructure(descriptor)
        // If only gateway and tokenId were present, seen is 0 and 0 differs from 1, so decoding
        // fails and names method.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        return Option(
            method = tmp0_method!!,
            gateway = tmp1_gateway,
            tokenId = tmp2_tokenId,
        )
    }
    override fun serialize(encoder: Encoder, value: Option) {
        val composite = encoder.beginStructure(descriptor)
        // method has no default, so it is always written, ahead of the optional elements.
        composite.encodeStringElement(descriptor, 0, value.method)
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.gateway != null)
        composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.gateway)
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.tokenId != null)
        composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.tokenId)
        composite.endStructure(descriptor)
    }
    /**
     * The order must match the addElement calls: a non-nullable string for method and nullable
     * strings for the rest.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
        )
    }
}
