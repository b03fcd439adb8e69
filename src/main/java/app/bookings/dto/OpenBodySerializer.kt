/*
 * Converts OpenBody to and from a structure with a required Long id and an optional nullable
 * Boolean isRoom. serialize always writes id, and writes isRoom only when it is set or when
 * defaults are requested. deserialize accepts elements in any order, marks each one in a bit mask
 * and rejects input that lacks id.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object OpenBodySerializer : GeneratedSerializer<OpenBody> {
  override val descriptor: SerialDescriptor =
      buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.BookingActionsAPIGateway.OpenBody") {
        element("id", Long.serializer().descriptor)
        element("isRoom", Boolean.serializer().nullable.descriptor, isOptional = true)
      }

  override fun serialize(encoder: Encoder, value: OpenBody) {
    encoder.encodeStructure(descriptor) {
      encodeLongElement(descriptor, 0, value.id)
      // Under a format that skips defaults, OpenBody(7, null) therefore encodes as id 7 alone.
      if (shouldEncodeElementDefault(descriptor, 1) || value.isRoom != null) encodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), value.isRoom)
    }
  }

  override fun deserialize(decoder: Decoder): OpenBody =
      decoder.decodeStructure(descriptor) {
        var seen = 0
        var id = 0L
        // OpenBody has no default for isRoom, so this null is what an absent key produces, and an
        // absent key and an explicit null decode alike.
        var isRoom: Boolean? = null
        nextElement@ while (true) {
          val i = decodeElementIndex(descriptor)
          when {
            i == CompositeDecoder.DECODE_DONE -> break@nextElement
            i == 0 -> {
              id = decodeLongElement(descriptor, i)
              seen = seen or 1
            }
            i == 1 -> {
              isRoom = decodeNullableSerializableElement(descriptor, i, Boolean.serializer(), isRoom)
              seen = seen or 2
            }
            else -> throw UnknownFieldException(i)
          }
        }
        // "id" is required
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        // Example: an input with only isRoom true leaves mask 2, fails the id check and never
        // reaches this constructor, while an input with only id 7 yields OpenBody(7, null).
        OpenBody(id = id, isRoom = isRoom)
      }

  /**
   * Entries must match descriptor indices 0 and 1 in order.
   */
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(Long.serializer(), Boolean.serializer().nullable)
}
