/*
 * Converts RepeatOrdersBodyState to and from a structure of two ints and a string. deserialize
 * reads the elements in any order, records each one in a bit mask and fails unless all three
 * arrived. serialize writes them in index order, with no optional elements.
 */
package cart.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object RepeatOrdersBodyStateSerializer : GeneratedSerializer<RepeatOrdersBodyState> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.cart.RepeatOrdersBody.State",
        this,
        3
    ).apply {
        // None of the three elements is optional, so decoding demands each one.
        addElement("repeatCount", false)
        addElement("intervalRange", false)
        addElement("intervalType", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Int.serializer(),
            Int.serializer(),
            String.serializer()
        )

    override fun deserialize(decoder: Decoder): RepeatOrdersBodyState {
        var bitMask = 0
        // These zeros are placeholders. The mask check, not the value, decides whether repeatCount
        // and intervalRange were present, so an explicit 0 in input is accepted.
        var repeatCount = 0
        var intervalRange = 0
        var intervalType: String? = null

        val serial = this.descriptor
        val input = decoder.beginStructure(serial)
        // Exits on -1 from decodeElementIndex; any other unknown index throws
        // UnknownFieldException.
        for (index in generateSequence { input.decodeElementIndex(serial) }) {
            when (index) {
                0 -> {
                    repeatCount = input.decodeIntElement(serial, index)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    intervalRange = input.decodeIntElement(serial, index)
                    bitMask = bitMask or (1 shl 1)
                }
                2 -> {
                    intervalType = input.decodeStringElement(serial, index)
                    bitMask = bitMask or (1 shl 2)
                }
                -1 -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serial)

        // All three elements are required
        if (7 != (bitMask and 7)) throwMissingFieldException(bitMask, 7, serial)

        // Only intervalType needs !!, since the ints already hold values. The mask check above
        // guarantees it was read: for example, input with just the two ints yields mask 3, not 7,
        // and throws first.
        return RepeatOrdersBodyState(repeatCount, intervalRange, intervalType!!)
    }

    override fun serialize(encoder: Encoder, value: RepeatOrdersBodyState) {
        val serial = this.descriptor
        val output = encoder.beginStructure(serial)
        output.encodeIntElement(serial, 0, value.repeatCount)
        output.encodeIntElement(serial, 1, value.intervalRange)
        output.encodeStringElement(serial, 2, value.intervalType)
        output.endStructure(serial)
    }
}
