/*
 * Converts BookingOption to and from a structure holding a required list of RepeatOrdersBody
 * orders and an optional list of CutoffRule conflicts. Both list serializers come from
 * BookingOption.childSerializers, indexed like the descriptor. Decoding substitutes an empty list
 * when conflicts is absent. Encoding omits conflicts when it is empty, unless the format asks for
 * defaults, so an empty list reads back as empty either way.
 */
package cart.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object RepeatOrdersDTOSerializer : GeneratedSerializer<BookingOption> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.cart.RepeatOrdersDTO",
        this,
        2
    ).apply {
        addElement("orders", false)
        // Optional, so input without conflicts is accepted and decodes to an empty list.
        addElement("conflicts", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = BookingOption.childSerializers
        // Both entries are dereferenced with !!, so BookingOption.childSerializers must hold
        // non-null serializers at indices 0 and 1.
        return arrayOf(childSerializers[0]!!, childSerializers[1]!!)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): BookingOption {
        var bitMask = 0
        var orders: List<RepeatOrdersBody>? = null
        var conflicts: List<CutoffRule>? = null

        val serial = this.descriptor
        val input = decoder.beginStructure(serial)
        val childSerializers = BookingOption.childSerializers
        // Exits on -1; unknown indices throw UnknownFieldException.
        for (index in generateSequence { input.decodeElementIndex(serial) }) {
            when (index) {
                0 -> {
                    orders = input.decodeSerializableElement(
                        serial,
                        index,
                        childSerializers[index]!! as KSerializer<List<RepeatOrdersBody>>,
                        orders
                    )
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    conflicts =
                        input.decodeSerializableElement(
                            serial,
                            index,
                            childSerializers[index]!! as KSerializer<List<CutoffRule>>,
                            conflicts
                        )
                    bitMask = bitMask or (1 shl 1)
                }
                -1 -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serial)

        // orders is required; conflicts falls back to an empty list when absent
        if (1 != (bitMask and 1)) throwMissingFieldException(bitMask, 1, serial)

        // Example: input with only orders leaves mask 1, which passes the check, and leaves
        // conflicts null, so the result gets emptyList(). Input with only conflicts gives mask 2,
        // which masks to 0 and throws above.
        return BookingOption(orders!!, conflicts ?: emptyList())
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: BookingOption) {
        val serial = this.descriptor
        val output = encoder.beginStructure(serial)
        val childSerializers = BookingOption.childSerializers
        output.encodeSerializableElement(
            serial,
            0,
            childSerializers[0]!! as KSerializer<List<RepeatOrdersBody>>,
            value.orders
        )
        // This compares by list equality, so any empty list is skipped, not only the emptyList
        // instance.
        if (output.shouldEncodeElementDefault(serial, 1) || value.conflicts != emptyList<CutoffRule>())
            output.encodeSerializableElement(
                serial,
                1,
                childSerializers[1]!! as KSerializer<List<CutoffRule>>,
                value.conflicts
            )
        output.endStructure(serial)
    }
}
