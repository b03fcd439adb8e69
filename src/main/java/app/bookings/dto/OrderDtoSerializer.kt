/*
 * Converts OrderDTO to and from a structure that holds one nested receipt, and hands that element
 * to ReceiptSerializer in both directions. serialize writes element 0. deserialize loops over the
 * decoded indices, records each one it sees in a bit mask, and checks the mask before building the
 * object. The descriptor, the index-based calls and childSerializers must all list elements in the
 * same order.
 */
package app.bookings.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object OrderDtoSerializer : GeneratedSerializer<OrderDTO> {
  override val descriptor: SerialDescriptor =
      buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.EquipmentAPIGateway.OrderDTO") {
        element("receipt", ReceiptSerializer.descriptor)
      }

  override fun serialize(encoder: Encoder, value: OrderDTO) {
    encoder.encodeStructure(descriptor) {
      encodeSerializableElement(descriptor, 0, ReceiptSerializer, value.receipt)
    }
  }

  override fun deserialize(decoder: Decoder): OrderDTO =
      decoder.decodeStructure(descriptor) {
        // Bit 0 marks that receipt was read; for an empty input object the mask stays 0, so the
        // check below throws a missing-field error naming receipt.
        var seen = 0
        var receipt: Receipt? = null
        nextElement@ while (true) {
          val i = decodeElementIndex(descriptor)
          when {
            i == CompositeDecoder.DECODE_DONE -> break@nextElement
            i == 0 -> {
              // A repeated receipt key is decoded again, with the earlier result passed in as the
              // previous value.
              receipt = decodeSerializableElement(descriptor, i, ReceiptSerializer, receipt)
              seen = seen or 1
            }
            else -> throw UnknownFieldException(i)
          }
        }
        // "receipt" is required
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        // The non-null assertion cannot fail here, because the mask check above guarantees that
        // element 0 was decoded.
        OrderDTO(receipt = receipt!!)
      }

  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(ReceiptSerializer)
}
