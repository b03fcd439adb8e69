/*
 * Converts EstimateDTO to and from a structured format with a three-element descriptor: receipt at
 * index 0, refund at 1 and warning at 2, each optional and nullable. Decoding gathers elements in
 * any order into locals, setting bit 1, 2 or 4 for each element it sees. It then hands the mask to
 * EstimateDTO's flag constructor. Encoding writes each non-null field, and null ones only when the
 * format encodes defaults. Receipts and refunds are delegated to ReceiptDTOSerializer and
 * RefundSerializer.
 */
package app.bookings.dto

import app.receipt.ReceiptDTOSerializer
import app.receipt.ReceiptDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(kotlinx.serialization.InternalSerializationApi::class)
object EstimateSerializer : GeneratedSerializer<EstimateDTO> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.MoveAPIGateway.Estimate", this, 3).let {
        it.addElement("receipt", true)
        it.addElement("refund", true)
        it.addElement("warning", true)
        it
    }
    /**
     * Kept in the same index order as the descriptor and the decode and encode branches below.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ReceiptDTOSerializer.nullable, RefundSerializer.nullable, String.serializer().nullable)

    override fun deserialize(decoder: Decoder): EstimateDTO {
        val descriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        // For example, input with only refund and warning ends with flags 2 or 4 = 6, leaving
        // receipt null.
        var flags = 0
        var receipt: ReceiptDto? = null
        var refund: Refund? = null
        var warning: String? = null

        var loop = true
        while (loop) {
            // Any index outside 0 to 2 is rejected with UnknownFieldException, and DECODE_DONE
            // stops the loop.
            when (val element = decoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    receipt = decoder.decodeNullableSerializableElement(descriptor, 0, ReceiptDTOSerializer, receipt)
                    flags = flags or 1

                }
                1 -> {
                    refund = decoder.decodeNullableSerializableElement(descriptor, 1, RefundSerializer, refund)
                    flags = flags or 2

                }
                2 -> {
                    warning = decoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), warning)
                    flags = flags or 4

                }
                else -> throw UnknownFieldException(element)
            }
        }

        decoder.endStructure(descriptor)

        // The positional call matches the flag constructor's order: flags, receipt, refund,
        // warning.
        return EstimateDTO(flags, receipt, refund, warning)
    }

    override fun serialize(encoder: Encoder, value: EstimateDTO) {
        val descriptor = descriptor
        val encoder = encoder.beginStructure(descriptor)
        // A null receipt is left out unless the encoder asks for defaults, since null is its
        // default; the same rule applies to refund and warning.
        if ((encoder.shouldEncodeElementDefault(descriptor, 0)) || value.receipt != null) {
            encoder.encodeNullableSerializableElement(descriptor, 0, ReceiptDTOSerializer, value.receipt)
        }
        if ((encoder.shouldEncodeElementDefault(descriptor, 1)) || value.refund != null) {
            encoder.encodeNullableSerializableElement(descriptor, 1, RefundSerializer, value.refund)
        }
        if ((encoder.shouldEncodeElementDefault(descriptor, 2)) || value.warning != null) {
            encoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.warning)
        }

        encoder.endStructure(descriptor)
    }
}
