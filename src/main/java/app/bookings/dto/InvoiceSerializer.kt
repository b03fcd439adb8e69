/*
 * Converts InvoiceDto to and from a structure with a single optional "receipt" element and hands
 * the nested object to ReceiptRefSerializer. The descriptor, childSerializers, deserialize and
 * serialize all refer to that element as index 0, so they must be changed together if elements are
 * added or reordered.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

// Invoice — serialises as {"receipt": {"id": ...}}
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object InvoiceSerializer :
    GeneratedSerializer<InvoiceDto> {

    /**
     * The element is optional, so input without "receipt" still decodes and gives a null receipt.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(
            "place.psycho.prototype.adapters.gateways.bookings.MoveAPIGateway.Invoice"
        ) {
            element("receipt", ReceiptRefSerializer.nullable.descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(ReceiptRefSerializer.nullable)

    override fun deserialize(
        decoder: Decoder
    ): InvoiceDto = decoder.run {
        val input   = beginStructure(descriptor)
        var receipt: ReceiptRef? = null

        while (true) {
            // Index 0 is the only known element; any other index throws instead of being skipped.
            when (val i = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break

                0 -> {
                    // A missing key and an explicit null both leave receipt as null.
                    receipt = input.decodeNullableSerializableElement(
                        descriptor, i,
                        ReceiptRefSerializer,
                        receipt
                    )
                }

                else -> throw SerializationException("An unknown field for index $i")
            }
        }

        input.endStructure(descriptor)
        InvoiceDto(receipt)
    }

    override fun serialize(encoder: Encoder, value: InvoiceDto) =
        encoder.run {
            val out = beginStructure(descriptor)

            // A null receipt is written only when the format asks for defaults, so with Json's
            // default settings InvoiceDto(null) encodes as an empty object.
            if (out.shouldEncodeElementDefault(descriptor, 0) || value.receipt != null) {
                out.encodeNullableSerializableElement(
                    descriptor, 0,
                    ReceiptRefSerializer,
                    value.receipt
                )
            }

            out.endStructure(descriptor)
        }
}
