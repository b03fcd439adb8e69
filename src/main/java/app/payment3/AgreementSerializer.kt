/*
 * Reads and writes Agreement as a structure with one optional element, kind, through the composite
 * decoder and encoder of kotlinx.serialization. The descriptor lists that element under a fixed
 * serial name. deserialize walks the indices the format reports until DECODE_DONE. serialize
 * writes kind only when it is non-null or when the format asks for defaults. childSerializers
 * supplies the element serializer in index order.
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

@OptIn(InternalSerializationApi::class)
object AgreementSerializer : GeneratedSerializer<Agreement> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.Agreement", AgreementSerializer, 1).apply {
        addElement("kind", true)
    }
    override fun deserialize(decoder: Decoder): Agreement {
        val composite = decoder.beginStructure(descriptor)
        // Starts as null, so input without kind produces the constructor default.
        var tmp0_kind = null as String?
        mloop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@mloop
                0 -> tmp0_kind = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), tmp0_kind)
                else -> throw UnknownFieldException(i)
            }
        }
        composite.endStructure(descriptor)
        return Agreement(
            kind = tmp0_kind,
        )
    }
    override fun serialize(encoder: Encoder, value: Agreement) {
        val composite = encoder.beginStructure(descriptor)
        // A null kind is skipped unless the format requests defaults, so Json's default output for
        // Agreement() is {}.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.kind != null)
        composite.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.kind)
        composite.endStructure(descriptor)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
        )
    }
}
