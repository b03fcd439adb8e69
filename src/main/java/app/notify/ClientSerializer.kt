/*
 * Converts Client to and from a flat object of two required strings, build at index 0 and platform
 * at index 1, and serves as the nested serializer inside HelloSerializer. Reading tracks each
 * string with a bit in seen and rejects input that lacks either one, so the Kotlin defaults on
 * Client only matter when a Client is built in code. Writing always emits both strings in index
 * order.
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
object ClientSerializer : GeneratedSerializer<Client> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    "place.psycho.prototype.adapters.gateways.realtime.RealtimeMessage.Hello.Client"
  ) {
    element(
      elementName = "build",
      descriptor = String.serializer().descriptor,
      isOptional = false
    )
    element(
      elementName = "platform",
      descriptor = String.serializer().descriptor,
      isOptional = false
    )
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      String.serializer(),
      String.serializer(),
    )
  }

  override fun deserialize(decoder: Decoder): Client {
    // The value 1 marks build and 2 marks platform, so the value 3 means both arrived.
    var seen = 0
    var build: String? = null
    var platform: String? = null
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    decoderLoop@ while (true) {
      when (val index = composite.decodeElementIndex(descriptor)) {
        -1 -> { // DECODE_DONE
          break@decoderLoop
        }
        0 -> { // build
          build = composite.decodeStringElement(
            descriptor,
            index
          )
          seen = seen or 1
        }
        1 -> { // platform
          // A repeated platform key overwrites the earlier value, so the last one in the input is
          // kept.
          platform = composite.decodeStringElement(
            descriptor,
            index
          )
          seen = seen or 2
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    composite.endStructure(descriptor)
    // Both elements are required
    if ((seen and 3) != 3) {
      // Example: an object with only platform yields seen 2, which fails the check and names build
      // as missing, while an empty object yields 0 and names both.
      throwMissingFieldException(seen, 3, descriptor)
    }
    return Client(
      build = build!!,
      platform = platform!!,
    )
  }

  override fun serialize(encoder: Encoder, value: Client) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(
      descriptor = descriptor,
      index = 0,
      value = value.build
    )
    composite.encodeStringElement(
      descriptor = descriptor,
      index = 1,
      value = value.platform
    )
    composite.endStructure(descriptor)
  }
}
