/*
 * Converts WithTicket to and from an object with one required element, ticket, at index 0, and
 * hands the nested object to TicketSerializer. Reading loops over the reported indices and decodes
 * ticket when it appears. After closing the object it throws a missing-field exception if ticket
 * never did. Writing emits the nested ticket unconditionally.
 */
package app.notify

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object WithTicketSerializer : GeneratedSerializer<WithTicket> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    "place.psycho.prototype.adapters.gateways.realtime.RealtimeMessage.WithTicket"
  ) {
    // Taking TicketSerializer.descriptor nests Ticket's shape, so the input must hold an object
    // with its own id under this key.
    element(
      elementName = "ticket",
      descriptor = TicketSerializer.descriptor,
      isOptional = false
    )
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      TicketSerializer,
    )
  }

  override fun deserialize(decoder: Decoder): WithTicket {
    var seen = 0
    var ticket: Ticket? = null
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    decoderLoop@ while (true) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        -1 -> { // DECODE_DONE
          break@decoderLoop
        }
        0 -> { // ticket
          // TicketSerializer enforces its own required id, so a ticket object without id fails
          // there before this method's check.
          ticket = composite.decodeSerializableElement(
            descriptor = descriptor,
            index = index,
            deserializer = TicketSerializer,
            previousValue = ticket
          )
          seen = 1
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    composite.endStructure(descriptor)
    // The required "ticket" element must have been read
    if ((seen and 1) != 1) {
      // Example: an empty object gives seen 0, and seen and 1 is 0, so ticket is named as missing.
      throwMissingFieldException(seen, 1, descriptor)
    }
    return WithTicket(
      ticket = ticket!!,
    )
  }

  override fun serialize(encoder: Encoder, value: WithTicket) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeSerializableElement(
      descriptor = descriptor,
      index = 0,
      serializer = TicketSerializer,
      value = value.ticket
    )
    composite.endStructure(descriptor)
  }
}
