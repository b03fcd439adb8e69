/*
 * Converts CartQueryEquipment to and from a two-element structure of strings, with kind at index 0
 * and type at index 1. deserialize collects the elements in any order, tracks them in a bit mask
 * and rejects input lacking either one. serialize always writes both.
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
object CartQueryEquipmentSerializer : GeneratedSerializer<CartQueryEquipment> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.cart.CartQueryDTO.Equipment",
        this,
        2
    ).apply {
        // Neither element is optional, so both must appear in input.
        addElement("kind", false)
        addElement("type", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): CartQueryEquipment {
        var bitMask = 0
        var kind: String? = null
        var type: String? = null

        val serial = this.descriptor
        val input = decoder.beginStructure(serial)
        // The loop runs until decodeElementIndex yields -1; any other unexpected index throws
        // UnknownFieldException.
        for (index in generateSequence { input.decodeElementIndex(serial) }) {
            when (index) {
                0 -> {
                    kind = input.decodeStringElement(serial, index)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    type = input.decodeStringElement(serial, index)
                    bitMask = bitMask or (1 shl 1)
                }
                -1 -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serial)

        // Both elements are required
        if (3 != (bitMask and 3)) throwMissingFieldException(bitMask, 3, serial)

        // The !! calls cannot fail, because the mask check above guarantees both strings were
        // read. For example, input with only kind gives mask 1, which differs from 3 and throws
        // first.
        return CartQueryEquipment(kind!!, type!!)
    }

    override fun serialize(encoder: Encoder, value: CartQueryEquipment) {
        val serial = this.descriptor
        val output = encoder.beginStructure(serial)
        // Both strings are written unconditionally, since neither element is optional.
        output.encodeStringElement(serial, 0, value.kind)
        output.encodeStringElement(serial, 1, value.type)
        output.endStructure(serial)
    }

}
