/*
 * Reads and writes BankReply as a two-field structure: id as a string and status through
 * PaymentStatus's serializer. Element indices 0 and 1 must match the descriptor's order in all
 * three methods.
 */
package app.booking5

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object BankReplySerializer : GeneratedSerializer<BankReply> {
    /**
     * Both elements are registered as required, not optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("place.psycho.prototype.BankReply", this, 2).apply {
            addElement("id", false)
            addElement("status", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), PaymentStatus.Companion.serializer())

    override fun deserialize(decoder: Decoder): BankReply {
        var composite = decoder.beginStructure(descriptor)
        val fields = childSerializers()
        var index: Int
        var id: String? = null
        var status: PaymentStatus? = null
        while (true) {
            // The loop runs until the decoder reports -1, meaning done. An index other than 0 or 1
            // throws UnknownFieldException, and a repeated field keeps its last value.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> break
                0 -> id = composite.decodeStringElement(descriptor, 0)
                1 -> status = composite.decodeSerializableElement(descriptor, 1, fields[1] as KSerializer<PaymentStatus>, status)
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // If either field never appeared, the !! throws, so a reply missing id or status fails to
        // decode.
        return BankReply(id!!, status!!)
    }

    override fun serialize(encoder: Encoder, value: BankReply) {
        val composite = encoder.beginStructure(descriptor)
        // Writes both fields in index order.
        composite.encodeStringElement(descriptor, 0, value.id)
        composite.encodeSerializableElement(descriptor, 1, PaymentStatus.Companion.serializer(), value.status)
        composite.endStructure(descriptor)
    }
}
