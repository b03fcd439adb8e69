/*
 * Converts RealtimeMessage to and from a structured format by hand, using six elements whose index
 * order must match across the descriptor, childSerializers, deserialize and serialize. Only type
 * is required. The other five are nullable and optional, so reading leaves absent ones null and
 * writing drops null ones unless the format asks for defaults. Because data is a JsonElement, any
 * message that carries data can only be read or written through the Json format.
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
import kotlinx.serialization.json.JsonElement

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object RealtimeMessageSerializer : GeneratedSerializer<RealtimeMessage> {
  /**
   * The element order fixes the indices 0 to 5 that the when branches and index arguments below
   * use, so inserting or reordering an element without updating them sends fields to the wrong
   * properties. The serial name appears in error messages such as the missing-field report.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    "place.psycho.prototype.adapters.gateways.realtime.RealtimeMessage"
  ) {
    element(
      elementName = "type",
      descriptor = String.serializer().descriptor,
      isOptional = false
    )
    // Marked optional to match the null default in RealtimeMessage, and the four elements after it
    // follow the same pattern with Long or Int payloads.
    element(
      elementName = "data",
      descriptor = JsonElement.serializer().nullable.descriptor,
      isOptional = true
    )
    element(
      elementName = "prev",
      descriptor = Long.serializer().nullable.descriptor,
      isOptional = true
    )
    element(
      elementName = "current",
      descriptor = Long.serializer().nullable.descriptor,
      isOptional = true
    )
    element(
      elementName = "nonce",
      descriptor = Long.serializer().nullable.descriptor,
      isOptional = true
    )
    element(
      elementName = "roomId",
      descriptor = Int.serializer().nullable.descriptor,
      isOptional = true
    )
  }

  /**
   * Returned in descriptor index order, and the nullable wrappers let these elements carry null.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    return arrayOf(
      String.serializer(),
      JsonElement.serializer().nullable,
      Long.serializer().nullable,
      Long.serializer().nullable,
      Long.serializer().nullable,
      Int.serializer().nullable,
    )
  }

  override fun deserialize(decoder: Decoder): RealtimeMessage {
    // The value 1 in seen records that type was read, and the optional fields need no bit because
    // null is an acceptable result for them.
    var seen = 0
    var type: String? = null
    var data: JsonElement? = null
    var prev: Long? = null
    var current: Long? = null
    var nonce: Long? = null
    var roomId: Int? = null
    val descriptor = descriptor
    val composite = decoder.beginStructure(descriptor)
    decoderLoop@ while (true) {
      // Keys arrive in input order, not index order, and any index other than -1 or 0 to 5 falls
      // through to the exception.
      when (val index = composite.decodeElementIndex(descriptor)) {
        -1 -> { // DECODE_DONE
          break@decoderLoop
        }
        0 -> { // type
          type = composite.decodeStringElement(
            descriptor,
            index
          )
          seen = seen or 1
        }
        1 -> { // data
          // A missing key and an explicit null both end as Kotlin null, so callers cannot tell
          // them apart. A repeated key is overwritten, so the last value is kept.
          data = composite.decodeNullableSerializableElement(
            descriptor,
            index,
            JsonElement.serializer(),
            data
          )
        }
        2 -> { // prev
          prev = composite.decodeNullableSerializableElement(
            descriptor,
            index,
            Long.serializer(),
            prev
          )
        }
        3 -> { // current
          current = composite.decodeNullableSerializableElement(
            descriptor,
            index,
            Long.serializer(),
            current
          )
        }
        4 -> { // nonce
          nonce = composite.decodeNullableSerializableElement(
            descriptor,
            index,
            Long.serializer(),
            nonce
          )
        }
        5 -> { // roomId
          roomId = composite.decodeNullableSerializableElement(
            descriptor,
            index,
            Int.serializer(),
            roomId
          )
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    composite.endStructure(descriptor)
    // The required "type" element must have been read
    if ((seen and 1) != 1) {
      // Example: input holding only data and nonce leaves seen at 0, and seen and 1 is 0, so type
      // is reported missing before any object is built.
      throwMissingFieldException(seen, 1, descriptor)
    }
    return RealtimeMessage(
      type = type!!,
      data = data,
      prev = prev,
      current = current,
      nonce = nonce,
      roomId = roomId,
    )
  }

  override fun serialize(encoder: Encoder, value: RealtimeMessage) {
    val descriptor = descriptor
    val composite = encoder.beginStructure(descriptor)
    composite.encodeStringElement(
      descriptor = descriptor,
      index = 0,
      value = value.type
    )
    // Example: with data null and defaults off, the key is left out entirely, and the prev,
    // current, nonce and roomId blocks below apply the same rule.
    if (composite.shouldEncodeElementDefault(
        descriptor,
        1
      ) || value.data != null
    ) {
      composite.encodeNullableSerializableElement(
        descriptor = descriptor,
        index = 1,
        serializer = JsonElement.serializer(),
        value = value.data
      )
    }
    if (composite.shouldEncodeElementDefault(
        descriptor,
        2
      ) || value.prev != null
    ) {
      composite.encodeNullableSerializableElement(
        descriptor = descriptor,
        index = 2,
        serializer = Long.serializer(),
        value = value.prev
      )
    }
    if (composite.shouldEncodeElementDefault(
        descriptor,
        3
      ) || value.current != null
    ) {
      composite.encodeNullableSerializableElement(
        descriptor = descriptor,
        index = 3,
        serializer = Long.serializer(),
        value = value.current
      )
    }
    if (composite.shouldEncodeElementDefault(
        descriptor,
        4
      ) || value.nonce != null
    ) {
      composite.encodeNullableSerializableElement(
        descriptor = descriptor,
        index = 4,
        serializer = Long.serializer(),
        value = value.nonce
      )
    }
    if (composite.shouldEncodeElementDefault(
        descriptor,
        5
      ) || value.roomId != null
    ) {
      composite.encodeNullableSerializableElement(
        descriptor = descriptor,
        index = 5,
        serializer = Int.serializer(),
        value = value.roomId
      )
    }
    composite.endStructure(descriptor)
  }
}
