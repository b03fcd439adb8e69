/*
 * Converts Hello to and from an object with a command string at index 0 and a nested Client object
 * at index 1, and hands the nested object to ClientSerializer. Both elements are required, so the
 * Kotlin default on command has no effect on reading: input that lacks command fails instead of
 * falling back. The descriptor, childSerializers and the two coding methods must agree on this
 * index order.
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
object HelloSerializer : GeneratedSerializer<Hello> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    "place.psycho.prototype.adapters.gateways.realtime.RealtimeMessage.Hello"
  ) {
    element(
      elementName = "command",
      descriptor = String.serializer().descriptor,
      isOptional = false
    )
    // Reusing ClientSerializer.descriptor makes the nested shape part of this descriptor, so
    // changes to Client's elements show up here without edits.
    element(
      elementName = "data",
      descriptor = ClientSerializer.descriptor,
      isOptional = false
    )
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      String.serializer(),
      ClientSerializer,
    )
  }

  override fun deserialize(decoder: Decoder): Hello {
    var seen = 0
    var command: String? = null
    var data: Client? = null
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    decoderLoop@ while (true) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        -1 -> { // DECODE_DONE
          break@decoderLoop
        }
        0 -> { // command
          command = composite.decodeStringElement(
            descriptor,
            index
          )
          seen = seen or 1
        }
        1 -> { // data
          // ClientSerializer reads the whole nested object and applies its own required-field
          // check before this one runs.
          data = composite.decodeSerializableElement(
            descriptor = descriptor,
            index = index,
            deserializer = ClientSerializer,
            previousValue = data
          )
          seen = seen or 2
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    composite.endStructure(descriptor)
    // Both elements are required
    if ((seen and 3) != 3) {
      // seen is a two-bit mask in which command sets 1 and data sets 2. If only command was
      // present, seen is 1 and seen and 3 gives 1, not 3, so the exception reports data as
      // missing.
      throwMissingFieldException(seen, 3, descriptor)
    }
    return Hello(
      command = command!!,
      data = data!!,
    )
  }

  override fun serialize(encoder: Encoder, value: Hello) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(
      descriptor = descriptor,
      index = 0,
      value = value.command
    )
    composite.encodeSerializableElement(
      descriptor = descriptor,
      index = 1,
      serializer = ClientSerializer,
      value = value.data
    )
    composite.endStructure(descriptor)
  }
}
