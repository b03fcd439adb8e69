/*
 * Reads and writes CheckoutBody, which has two required elements, queries and method. The
 * serializer for the queries list comes from slot 0 of CheckoutBody's companion array. Decoding
 * marks each element it sees in dk1 and rejects input that lacks either one before building the
 * object. Encoding writes both elements without a condition, in descriptor order.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.payment3

import cart.dto.CartQueryDTO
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

object CheckoutBodySerializer : GeneratedSerializer<CheckoutBody> {
    /**
     * Both elements are marked non-optional, which matches the presence check after decoding.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.payment.PaymentAPIGateway.CheckoutBody", this, 2).apply {
        addElement("queries", false)
        addElement("method", false)
    }

    @Suppress("UNCHECKED_CAST")
    private val queriesSerializer: KSerializer<List<CartQueryDTO>>
        get() = CheckoutBody.childSerializers[0] as KSerializer<List<CartQueryDTO>>

    /**
     * Neither entry is wrapped in nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(queriesSerializer, String.serializer())

    override fun deserialize(decoder: Decoder): CheckoutBody = decoder.beginStructure(descriptor).let { d ->
        var queries: List<CartQueryDTO>? = null
        var method: String? = null

        // The bits are 1 for queries and 2 for method, so both present gives 3.
        var dk1 = 0
        var decodeDone = false

        while (!decodeDone) {
            when (val index = d.decodeElementIndex(descriptor)) {
                0 -> {
                    dk1 = dk1 or 1
                    queries = d.decodeSerializableElement(descriptor, index, queriesSerializer, queries)
                }
                1 -> {
                    dk1 = dk1 or 2
                    method = d.decodeStringElement(descriptor, index)
                }
                -1 -> decodeDone = true
                else -> throw UnknownFieldException(index)
            }
        }

        d.endStructure(descriptor)
        // оба поля обязательны
        if ((dk1 and 3) != 3) throwMissingFieldException(dk1, 3, descriptor)
        // Example: with only queries present, dk1 = 1 and 1 and 3 = 1, so the check above throws.
        // Reaching this line means both !! hold.
        CheckoutBody(queries = queries!!, method = method!!)
    }

    override fun serialize(encoder: Encoder, value: CheckoutBody) = encoder.beginStructure(descriptor).let { e ->
        e.encodeSerializableElement(descriptor, 0, queriesSerializer, value.queries)
        e.encodeStringElement(descriptor, 1, value.method)
        e.endStructure(descriptor)
    }
}
