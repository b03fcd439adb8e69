/*
 * Maps Token to a two-element structure: a required userId string and an optional label.
 * deserialize reads elements as the format lists them and flags userId in a one-bit mask. It fails
 * after endStructure if userId is missing, and leaves label null when it is absent. serialize
 * always writes userId and writes label only when it is non-null or when the format requests
 * defaults.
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
object TokenSerializer : GeneratedSerializer<Token> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.Token", TokenSerializer, 2).apply {
        // false makes userId required; true lets label be left out of the input.
        addElement("userId", false)
        addElement("label", true)
    }
    override fun deserialize(decoder: Decoder): Token {
        val composite = decoder.beginStructure(descriptor)
        // one bit per required element index that was decoded
        var seen = 0
        var tmp0_userId = null as String?
        var tmp1_label = null as String?
        mloop@ while (true) {
            when (val i = composite.decodeElementIndex(descriptor)) {
                DECODE_DONE -> break@mloop
                0 -> {
                    tmp0_userId = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                // Unlike userId, label sets no bit, so its absence never makes decoding fail.
                1 -> tmp1_label = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), tmp1_label)
                else -> throw UnknownFieldException(i)
            }
        }
        composite.endStructure(descriptor)
        // Input holding only label leaves seen at 0, and 0 and 1 differs from 1, so the error
        // names userId.
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        return Token(
            userId = tmp0_userId!!,
            label = tmp1_label,
        )
    }
    override fun serialize(encoder: Encoder, value: Token) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.userId)
        // With Json's default settings, a Token with a null label encodes with userId alone.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.label != null)
        composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.label)
        composite.endStructure(descriptor)
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer().nullable,
        )
    }
}
