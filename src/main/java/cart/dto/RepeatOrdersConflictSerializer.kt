/*
 * Converts CutoffRule to and from a structure of an optional, nullable int position and an
 * optional, nullable string message. Decoding accepts either element, both or neither, leaves any
 * absent one null, and never throws for missing fields. Encoding writes each element only when it
 * is non-null or the format asks for default values, mirroring the rule that absence reads back as
 * null.
 */
package cart.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object RepeatOrdersConflictSerializer : GeneratedSerializer<CutoffRule> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.cart.RepeatOrdersDTO.Conflict",
        this,
        2
    ).apply {
        // Both elements are optional, so an empty structure decodes to a CutoffRule with two
        // nulls.
        addElement("position", true)
        addElement("message", true)
    }

    /**
     * Both serializers are nullable because either element may hold an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Int.serializer().nullable,
            String.serializer().nullable
        )

    override fun deserialize(decoder: Decoder): CutoffRule {
        var bitMask = 0
        var position: Int? = null
        var message: String? = null

        val serial = this.descriptor
        val input = decoder.beginStructure(serial)
        // Exits on -1; any other unknown index throws UnknownFieldException.
        for (index in generateSequence { input.decodeElementIndex(serial) }) {
            when (index) {
                0 -> {
                    // A position that is present but null decodes the same as an absent one.
                    position =
                        input.decodeNullableSerializableElement(serial, index, Int.serializer(), position)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    message =
                        input.decodeNullableSerializableElement(serial, index, String.serializer(), message)
                    bitMask = bitMask or (1 shl 1)
                }
                -1 -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serial)

        // No presence check runs, since every element is optional and starts as null.
        return CutoffRule(position, message)
    }

    override fun serialize(encoder: Encoder, value: CutoffRule) {
        val serial = this.descriptor
        val output = encoder.beginStructure(serial)
        // Example: CutoffRule(3, null) writes only position unless defaults are requested, and
        // decodes back to CutoffRule(3, null).
        if (output.shouldEncodeElementDefault(serial, 0) || value.position != null) output.encodeNullableSerializableElement(
            serial,
            0,
            Int.serializer(),
            value.position
        )
        if (output.shouldEncodeElementDefault(serial, 1) || value.message != null) output.encodeNullableSerializableElement(
            serial,
            1,
            String.serializer(),
            value.message
        )
        output.endStructure(serial)
    }
}
