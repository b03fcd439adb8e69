/*
 * Converts Moved to and from an object holding two required intervals, interval at index 0 and
 * oldInterval at index 1, both read and written through ScheduleIntervalDTOSerializer.
 * Deserializing loops over whatever keys the format reports, stores each decoded interval and
 * marks it in the seen bitmask. After the object closes, any unmarked element raises a
 * missing-field exception. Serializing always writes both intervals in index order with no null
 * handling, since neither property is nullable.
 */
package app.notify

import app.schedule3.ScheduleIntervalDTO
import app.schedule3.ScheduleIntervalDTOSerializer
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
object MovedSerializer : GeneratedSerializer<Moved> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    "place.psycho.prototype.adapters.gateways.realtime.RealtimeMessage.Moved"
  ) {
    // Both elements use the same nested descriptor, so the two keys share one shape and differ
    // only by name and index.
    element(
      elementName = "interval",
      descriptor = ScheduleIntervalDTOSerializer.descriptor,
      isOptional = false
    )
    element(
      elementName = "oldInterval",
      descriptor = ScheduleIntervalDTOSerializer.descriptor,
      isOptional = false
    )
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      ScheduleIntervalDTOSerializer,
      ScheduleIntervalDTOSerializer,
    )
  }

  override fun deserialize(decoder: Decoder): Moved {
    var seen = 0
    var interval: ScheduleIntervalDTO? = null
    var oldInterval: ScheduleIntervalDTO? = null
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    decoderLoop@ while (true) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        -1 -> { // DECODE_DONE
          break@decoderLoop
        }
        0 -> { // interval
          // previousValue hands over any interval already read for this key, and with a repeated
          // key the result of the later read is the one kept.
          interval = composite.decodeSerializableElement(
            descriptor = descriptor,
            index = index,
            deserializer = ScheduleIntervalDTOSerializer,
            previousValue = interval
          )
          seen = seen or 1
        }
        1 -> { // oldInterval
          oldInterval = composite.decodeSerializableElement(
            descriptor = descriptor,
            index = index,
            deserializer = ScheduleIntervalDTOSerializer,
            previousValue = oldInterval
          )
          seen = seen or 2
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    composite.endStructure(descriptor)
    // Both elements are required
    if ((seen and 3) != 3) {
      // Example: with only interval present seen is 1, and seen and 3 is 1, not 3, so oldInterval
      // is reported missing and no Moved is built.
      throwMissingFieldException(seen, 3, descriptor)
    }
    return Moved(
      interval = interval!!,
      oldInterval = oldInterval!!,
    )
  }

  override fun serialize(encoder: Encoder, value: Moved) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeSerializableElement(
      descriptor = descriptor,
      index = 0,
      serializer = ScheduleIntervalDTOSerializer,
      value = value.interval
    )
    composite.encodeSerializableElement(
      descriptor = descriptor,
      index = 1,
      serializer = ScheduleIntervalDTOSerializer,
      value = value.oldInterval
    )
    composite.endStructure(descriptor)
  }
}
