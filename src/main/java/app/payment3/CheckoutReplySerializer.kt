/*
 * Reads and writes CheckoutReply, a structure with one required element, receipt, which
 * CheckoutRefSerializer handles. Decoding loops until the decoder returns -1, marks receipt in
 * dk1, and throws a missing-field error if receipt never appeared. Encoding writes receipt and
 * then closes the structure.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.payment3

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object CheckoutReplySerializer : GeneratedSerializer<CheckoutReply> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.PaymentAPIGateway.CheckoutReply", this, 1).apply {
        addElement("receipt", false)
    }

    /**
     * Receipt is not wrapped in nullable, which matches its required status in the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(CheckoutRefSerializer)

    override fun deserialize(decoder: Decoder): CheckoutReply = decoder.beginStructure(descriptor).let { d ->
        var receipt: CheckoutRef? = null

        var dk1 = 0
        var decodeDone = false

        while (!decodeDone) {
            when (val index = d.decodeElementIndex(descriptor)) {
                0 -> {
                    dk1 = dk1 or 1
                    // If the receipt key appears again, it is decoded again with the earlier value
                    // passed as the previous value.
                    receipt = d.decodeSerializableElement(descriptor, index, CheckoutRefSerializer, receipt)
                }
                -1 -> decodeDone = true
                else -> throw UnknownFieldException(index)
            }
        }

        d.endStructure(descriptor)
        // поле receipt обязательно
        if ((dk1 and 1) != 1) throwMissingFieldException(dk1, 1, descriptor)
        // The check above guarantees that receipt was set, so !! does not throw here.
        CheckoutReply(receipt = receipt!!)
    }

    override fun serialize(encoder: Encoder, value: CheckoutReply) = encoder.beginStructure(descriptor).let { e ->
        e.encodeSerializableElement(descriptor, 0, CheckoutRefSerializer, value.receipt)
        // endStructure closes the object after its single element.
        e.endStructure(descriptor)
    }
}
