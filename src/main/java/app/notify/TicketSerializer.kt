/*
 * Converts Ticket to and from an object whose only element is a required Long id at index 0, read
 * and written with the primitive long element calls rather than a nested serializer. Reading keeps
 * a local id, marks it seen when decoded, and throws a missing-field exception after the object
 * closes if id never appeared.
 */
package app.notify

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object TicketSerializer : GeneratedSerializer<Ticket> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    "place.psycho.prototype.adapters.gateways.realtime.RealtimeMessage.WithTicket.Ticket"
  ) {
    element(
      elementName = "id",
      descriptor = Long.serializer().descriptor,
      isOptional = false
    )
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      Long.serializer(),
    )
  }

  override fun deserialize(decoder: Decoder): Ticket {
    var seen = 0
    // Starts at 0 only to satisfy the non-null type. The seen check below means a missing id is
    // never replaced by this 0, while an input id of 0 passes through as read.
    var id: Long = 0
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    decoderLoop@ while (true) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        -1 -> { // DECODE_DONE
          break@decoderLoop
        }
        0 -> { // id
          // A repeated id key overwrites the earlier value, so the last one in the input is
          // returned.
          id = composite.decodeLongElement(
            descriptor,
            index
          )
          seen = 1
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    composite.endStructure(descriptor)
    // The required "id" element must have been read
    if ((seen and 1) != 1) {
      throwMissingFieldException(seen, 1, descriptor)
    }
    return Ticket(
      id = id,
    )
  }

  override fun serialize(encoder: Encoder, value: Ticket) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeLongElement(
      descriptor = descriptor,
      index = 0,
      value = value.id
    )
    composite.endStructure(descriptor)
  }
}
