/*
 * Converts Receipt to and from a structure with a required numeric id at index 0 and an optional
 * nullable code at index 1. serialize always writes id, and writes code only when it is non-null
 * or when the format asks for defaults. deserialize reads indices in any order, tracks them in a
 * bit mask and requires only id.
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
object ReceiptSerializer : GeneratedSerializer<Receipt> {
  override val descriptor: SerialDescriptor =
      buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.EquipmentAPIGateway.OrderDTO.Receipt") {
        element("id", Long.serializer().descriptor)
        element("code", String.serializer().nullable.descriptor, isOptional = true)
      }

  override fun serialize(encoder: Encoder, value: Receipt) {
    encoder.encodeStructure(descriptor) {
      encodeLongElement(descriptor, 0, value.id)
      // With a format that skips defaults, Receipt(5, null) encodes as id 5 alone, while
      // Receipt(5, "A1") also writes code.
      if (shouldEncodeElementDefault(descriptor, 1) || value.code != null) encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.code)
    }
  }

  override fun deserialize(decoder: Decoder): Receipt =
      decoder.decodeStructure(descriptor) {
        var seen = 0
        // 0L is only a placeholder; the mask check below ensures a real id was read before it is
        // used.
        var id = 0L
        var code: String? = null
        nextElement@ while (true) {
          val i = decodeElementIndex(descriptor)
          when {
            i == CompositeDecoder.DECODE_DONE -> break@nextElement
            i == 0 -> {
              id = decodeLongElement(descriptor, i)
              seen = seen or 1
            }
            i == 1 -> {
              // Both an absent key and an explicit null leave code null, which matches the
              // constructor default.
              code = decodeNullableSerializableElement(descriptor, i, String.serializer(), code)
              // Bit 1 records code, but nothing requires it; the check below tests bit 0 only.
              seen = seen or 2
            }
            else -> throw UnknownFieldException(i)
          }
        }
        // "id" is required
        if ((seen and 1) != 1) throwMissingFieldException(seen, 1, descriptor)
        Receipt(id = id, code = code)
      }

  /**
   * Entries must follow the descriptor's index order, id first and code second.
   */
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(Long.serializer(), String.serializer().nullable)
}
