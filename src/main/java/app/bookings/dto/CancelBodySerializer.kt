/*
 * Serializes CancelBody by hand as a structure with a required "code" string at index 0 and an
 * optional nullable "sumAsBonus" integer at index 1. The descriptor, childSerializers and the when
 * branches all address elements by these indices, so they must keep the same order. Decoding
 * records each element it reads in a bit mask and fails when "code" never arrived.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object CancelBodySerializer : GeneratedSerializer<CancelBody> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.CancellationAPIGateway.CancelBody") {
    element("code", String.serializer().descriptor)
    element("sumAsBonus", Int.serializer().nullable.descriptor, isOptional = true)
  }
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), Int.serializer().nullable)
  override fun deserialize(decoder: Decoder): CancelBody {
    val input = decoder.beginStructure(descriptor)
    var code: String? = null
    var reading = true
    // Bit 0 is set for code and bit 1 for sumAsBonus, so input holding only code leaves seen at 1.
    var seen = 0
    var sumAsBonus: Int? = null
    while (reading) {
      when (val index = input.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> reading = false
        0 -> {
          code = input.decodeStringElement(descriptor, 0)
          seen = seen or 1
        }
        1 -> {
          sumAsBonus = input.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), sumAsBonus)
          seen = seen or 2
        }
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    input.endStructure(descriptor)
    // "code" is required
    if ((seen and 1) != 1) {
      // The mask 1 marks code as the only required element, which lets the exception name it as
      // missing.
      throwMissingFieldException(seen, 1, descriptor)
    }
    // code is non-null here because bit 0 is set only after decodeStringElement has returned.
    return CancelBody(code!!, sumAsBonus)
  }
  override fun serialize(encoder: Encoder, value: CancelBody) {
    val output = encoder.beginStructure(descriptor)
    output.encodeStringElement(descriptor, 0, value.code)
    // A null sumAsBonus is left out unless the format is set to encode defaults, while code is
    // always written.
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.sumAsBonus != null) {
      output.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.sumAsBonus)
    }
    output.endStructure(descriptor)
  }
}
