/*
 * Decodes and encodes RefundEnvelope, which wraps a required refund object and an optional
 * nullable reservation. Each element delegates to its own serializer, RefundDTOSerializer for the
 * refund and CancellationReservationSerializer for the reservation, so their descriptors are
 * nested inside this one. A presence mask records which elements were read, and decoding fails
 * when refund never appeared.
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object RefundEnvelopeSerializer : GeneratedSerializer<RefundEnvelope> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.CancellationAPIGateway.RefundEnvelope") {
    element("refund", RefundDTOSerializer.descriptor)
    element("reservation", CancellationReservationSerializer.nullable.descriptor, isOptional = true)
  }
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(RefundDTOSerializer, CancellationReservationSerializer.nullable)
  override fun deserialize(decoder: Decoder): RefundEnvelope {
    val input = decoder.beginStructure(descriptor)
    var refund: RefundDTO? = null
    var reading = true
    // Bit 0 marks refund and bit 1 marks reservation. A JSON null reservation still sets bit 1 but
    // leaves the value null.
    var seen = 0
    var reservation: CancellationReservation? = null
    while (reading) {
      when (val index = input.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> reading = false
        0 -> {
          refund = input.decodeSerializableElement(descriptor, 0, RefundDTOSerializer, refund)
          seen = seen or 1
        }
        1 -> {
          reservation = input.decodeNullableSerializableElement(descriptor, 1, CancellationReservationSerializer, reservation)
          seen = seen or 2
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    input.endStructure(descriptor)
    // "refund" is required
    if ((seen and 1) != 1) {
      // The mask 1 demands only bit 0, so input holding just a reservation fails here with a
      // missing-field error that names refund.
      throwMissingFieldException(seen, 1, descriptor)
    }
    return RefundEnvelope(refund!!, reservation)
  }
  override fun serialize(encoder: Encoder, value: RefundEnvelope) {
    val output = encoder.beginStructure(descriptor)
    // refund is always written, while a null reservation is omitted unless the format encodes
    // defaults.
    output.encodeSerializableElement(descriptor, 0, RefundDTOSerializer, value.refund)
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.reservation != null) {
      output.encodeNullableSerializableElement(descriptor, 1, CancellationReservationSerializer, value.reservation)
    }
    output.endStructure(descriptor)
  }
}
