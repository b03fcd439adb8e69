/*
 * Converts RepeatOrdersBody to and from a three-element structure: a target CartQueryDTO, a
 * RepeatOrdersBodyState and a list of CartQueryDTO queries. Each element delegates to its own
 * serializer, so the nested objects are read and written by CartQueryDTOSerializer and
 * RepeatOrdersBodyStateSerializer. Decoding accepts elements in any order and requires all three,
 * while encoding writes all three in index order. The list serializer comes from the lazily built
 * RepeatOrdersBody.childSerializers.
 */
package cart.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object RepeatOrdersBodySerializer : GeneratedSerializer<RepeatOrdersBody> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "place.psycho.prototype.adapters.gateways.cart.RepeatOrdersBody",
        this,
        3
    ).apply {
        addElement("target", false)
        addElement("repeatState", false)
        addElement("queries", false)
    }

    /**
     * The order must match the descriptor. Only the list serializer is looked up, at index 2,
     * because the other two are referenced directly.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = RepeatOrdersBody.childSerializers
        return arrayOf(
            CartQueryDTOSerializer,
            RepeatOrdersBodyStateSerializer,
            childSerializers[2]!!
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): RepeatOrdersBody {
        var bitMask = 0
        var target: CartQueryDTO? = null
        var repeatState: RepeatOrdersBodyState? = null
        var queries: List<CartQueryDTO>? = null

        val serial = this.descriptor
        val input = decoder.beginStructure(serial)
        val childSerializers = RepeatOrdersBody.childSerializers
        // The loop exits when decodeElementIndex returns -1; unexpected indices throw
        // UnknownFieldException.
        for (index in generateSequence { input.decodeElementIndex(serial) }) {
            when (index) {
                0 -> {
                    // The delegate serializer decodes the nested structure whole, including its
                    // own required-field checks, so a target missing start fails inside this call.
                    target = input.decodeSerializableElement(serial, index, CartQueryDTOSerializer, target)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    repeatState =
                        input.decodeSerializableElement(serial, index, RepeatOrdersBodyStateSerializer, repeatState)
                    bitMask = bitMask or (1 shl 1)
                }
                2 -> {
                    // The unchecked cast holds because RepeatOrdersBody.childSerializers[2] is a
                    // ListSerializer of CartQueryDTOSerializer.
                    queries =
                        input.decodeSerializableElement(
                            serial,
                            index,
                            childSerializers[index]!! as KSerializer<List<CartQueryDTO>>,
                            queries
                        )
                    bitMask = bitMask or (1 shl 2)
                }
                -1 -> break
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serial)

        // All three elements are required
        if (7 != (bitMask and 7)) throwMissingFieldException(bitMask, 7, serial)

        // Example: a body with target and queries but no repeatState leaves mask 5. That differs
        // from 7 and throws above, so the !! calls here never see null.
        return RepeatOrdersBody(target!!, repeatState!!, queries!!)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: RepeatOrdersBody) {
        val serial = this.descriptor
        val output = encoder.beginStructure(serial)
        output.encodeSerializableElement(serial, 0, CartQueryDTOSerializer, value.target)
        output.encodeSerializableElement(serial, 1, RepeatOrdersBodyStateSerializer, value.repeatState)
        output.encodeSerializableElement(
            serial,
            2,
            RepeatOrdersBody.childSerializers[2]!! as KSerializer<List<CartQueryDTO>>,
            value.queries
        )
        output.endStructure(serial)
    }
}
