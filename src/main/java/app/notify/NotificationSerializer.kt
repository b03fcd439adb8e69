/*
 * Converts Notification to and from an object with a required text string at index 0 and an
 * optional, nullable isError flag at index 1. Reading requires only text and leaves isError null
 * when it is absent or explicitly null. Writing always emits text and emits isError only when it
 * is non-null or the format asks for default values. The descriptor's optional flag, the nullable
 * child serializer and the null default on Notification must stay in step.
 */
package app.notify

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object NotificationSerializer : GeneratedSerializer<Notification> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    "place.psycho.prototype.adapters.gateways.realtime.RealtimeMessage.Notification"
  ) {
    element(
      elementName = "text",
      descriptor = String.serializer().descriptor,
      isOptional = false
    )
    // Marked optional because deserialize sets no seen bit for it and the data class defaults it
    // to null.
    element(
      elementName = "isError",
      descriptor = Boolean.serializer().nullable.descriptor,
      isOptional = true
    )
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      String.serializer(),
      Boolean.serializer().nullable,
    )
  }

  override fun deserialize(decoder: Decoder): Notification {
    // Only the value 1 is tracked, for text, and isError needs no bit since null is a valid
    // outcome.
    var seen = 0
    var text: String? = null
    var isError: Boolean? = null
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    decoderLoop@ while (true) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        -1 -> { // DECODE_DONE
          break@decoderLoop
        }
        0 -> { // text
          // An empty string still counts as present and sets the bit.
          text = composite.decodeStringElement(
            descriptor,
            index
          )
          seen = seen or 1
        }
        1 -> { // isError
          isError = composite.decodeNullableSerializableElement(
            descriptor,
            index,
            Boolean.serializer(),
            isError
          )
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    composite.endStructure(descriptor)
    // The required "text" element must have been read
    if ((seen and 1) != 1) {
      throwMissingFieldException(seen, 1, descriptor)
    }
    return Notification(
      text = text!!,
      isError = isError,
    )
  }

  override fun serialize(encoder: Encoder, value: Notification) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(
      descriptor = descriptor,
      index = 0,
      value = value.text
    )
    // Example: Notification(text, null) writes just text unless defaults are encoded, while
    // isError = false is written because only null is skipped.
    if (composite.shouldEncodeElementDefault(
        descriptor,
        1
      ) || value.isError != null
    ) {
      composite.encodeNullableSerializableElement(
        descriptor = descriptor,
        index = 1,
        serializer = Boolean.serializer(),
        value = value.isError
      )
    }
    composite.endStructure(descriptor)
  }
}
