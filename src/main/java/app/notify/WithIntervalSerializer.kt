/*
 * Converts WithInterval to and from an object with a single required interval element at index 0,
 * and hands the nested value to ScheduleIntervalDTOSerializer in both directions. Deserializing
 * loops until the format signals the end and records that interval was seen. After closing the
 * object it raises a missing-field exception if interval never appeared, and any other index
 * throws. Serializing writes the one element unconditionally.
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
object WithIntervalSerializer : GeneratedSerializer<WithInterval> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    "place.psycho.prototype.adapters.gateways.realtime.RealtimeMessage.WithInterval"
  ) {
    element(
      elementName = "interval",
      descriptor = ScheduleIntervalDTOSerializer.descriptor,
      isOptional = false
    )
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      ScheduleIntervalDTOSerializer,
    )
  }

  override fun deserialize(decoder: Decoder): WithInterval {
    var seen = 0
    var interval: ScheduleIntervalDTO? = null
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    decoderLoop@ while (true) {
      // Any index besides -1 and 0 reaches else and throws SerializationException.
      when (val index = composite.decodeElementIndex(descriptor)) {
        -1 -> { // DECODE_DONE
          break@decoderLoop
        }
        0 -> { // interval
          interval = composite.decodeSerializableElement(
            descriptor = descriptor,
            index = index,
            deserializer = ScheduleIntervalDTOSerializer,
            previousValue = interval
          )
          // Assigning 1 rather than or-ing is enough because interval is the only tracked element.
          // A second required element would need its own bit, combined with or.
          seen = 1
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    composite.endStructure(descriptor)
    // The required "interval" element must have been read
    if ((seen and 1) != 1) {
      // An empty object leaves seen at 0, so this reports interval as missing instead of letting
      // interval!! below fail.
      throwMissingFieldException(seen, 1, descriptor)
    }
    return WithInterval(
      interval = interval!!,
    )
  }

  override fun serialize(encoder: Encoder, value: WithInterval) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeSerializableElement(
      descriptor = descriptor,
      index = 0,
      serializer = ScheduleIntervalDTOSerializer,
      value = value.interval
    )
    composite.endStructure(descriptor)
  }
}
