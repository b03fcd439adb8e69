/*
 * Serializer for Action, a required kind string plus an optional url. It follows the same
 * plugin-style layout as the other serializers in this package: serialize writes kind, then writes
 * url only when non-null or when defaults are requested. deserialize accepts the two elements in
 * any order and fails when kind never arrives. StateDTOSerializer uses this object directly for
 * its nextAction element.
 */
package app.payment3

import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = Action::class)
object StateActionSerializer : KSerializer<Action> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.StateDTO.Action") {
            // Index 0 is kind and index 1 is url. Both methods use these numbers, so builder order
            // must not change.
            element<String>("kind")
            element<String?>("url", isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: Action) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.kind)
        // With default Json settings, Action("open", null) encodes as {"kind":"open"}.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.url != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.url)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Action {
        var kind: String? = null
        var url: String? = null
        // Bit 0x1 records that kind was read. kind itself stays null until then.
        var setFields = 0
        val input = decoder.beginStructure(descriptor)
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    kind = input.decodeStringElement(descriptor, 0)
                    setFields = setFields or 0x1
                }
                // The prior url is passed as the old value for a repeated key.
                1 -> url = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), url)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // A missing kind throws with this descriptor's serialName. A missing url simply leaves
        // null.
        if (setFields and 0x1 == 0) throw MissingFieldException("kind", descriptor.serialName)
        return Action(kind = kind!!, url = url)
    }
}
