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
import kotlinx.serialization.json.JsonPrimitive

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object RefundDTOSerializer : GeneratedSerializer<RefundDTO> {
  /**
   * Every element is optional, so the decoder accepts objects that lack any of them.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.CancellationAPIGateway.RefundDTO") {
    element("sum", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
    element("sumReason", String.serializer().nullable.descriptor, isOptional = true)
    element("sumAsBonus", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
    element("sumAsBonusReason", String.serializer().nullable.descriptor, isOptional = true)
    element("bonusHours", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
    element("bonusHoursReason", String.serializer().nullable.descriptor, isOptional = true)
    element("bonusPoints", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
    element("bonusPointsReason", String.serializer().nullable.descriptor, isOptional = true)
    element("isStrict", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
    element("isHall", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
  }
  /**
   * Entry i must be the serializer used for element i below. The reasons at odd indices 1, 3, 5
   * and 7 use String, and all other entries use JsonPrimitive.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(JsonPrimitive.serializer().nullable, String.serializer().nullable, JsonPrimitive.serializer().nullable, String.serializer().nullable, JsonPrimitive.serializer().nullable, String.serializer().nullable, JsonPrimitive.serializer().nullable, String.serializer().nullable, JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable)
  override fun deserialize(decoder: Decoder): RefundDTO {
    val input = decoder.beginStructure(descriptor)
    // The locals are declared in a different order from the elements, which does no harm because
    // each one is assigned only by its own index branch.
    var isHall: JsonPrimitive? = null
    var sum: JsonPrimitive? = null
    var sumReason: String? = null
    var sumAsBonus: JsonPrimitive? = null
    var sumAsBonusReason: String? = null
    var bonusHours: JsonPrimitive? = null
    var bonusHoursReason: String? = null
    var bonusPoints: JsonPrimitive? = null
    var bonusPointsReason: String? = null
    var isStrict: JsonPrimitive? = null
    var reading = true
    while (reading) {
      // Any key order is accepted. For example, input holding only isHall and sum decodes index 9
      // and then index 0, leaving the other eight fields null.
      when (val index = input.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> reading = false
        // A JSON null for an element decodes to a Kotlin null, the same as leaving the key out.
        0 -> sum = input.decodeNullableSerializableElement(descriptor, 0, JsonPrimitive.serializer(), sum)
        1 -> sumReason = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), sumReason)
        2 -> sumAsBonus = input.decodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), sumAsBonus)
        3 -> sumAsBonusReason = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), sumAsBonusReason)
        4 -> bonusHours = input.decodeNullableSerializableElement(descriptor, 4, JsonPrimitive.serializer(), bonusHours)
        5 -> bonusHoursReason = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), bonusHoursReason)
        6 -> bonusPoints = input.decodeNullableSerializableElement(descriptor, 6, JsonPrimitive.serializer(), bonusPoints)
        7 -> bonusPointsReason = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(), bonusPointsReason)
        8 -> isStrict = input.decodeNullableSerializableElement(descriptor, 8, JsonPrimitive.serializer(), isStrict)
        9 -> isHall = input.decodeNullableSerializableElement(descriptor, 9, JsonPrimitive.serializer(), isHall)
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    input.endStructure(descriptor)
    // Arguments are passed by position in index order, which must match the parameter order of
    // RefundDTO.
    return RefundDTO(sum, sumReason, sumAsBonus, sumAsBonusReason, bonusHours, bonusHoursReason, bonusPoints, bonusPointsReason, isStrict, isHall)
  }
  override fun serialize(encoder: Encoder, value: RefundDTO) {
    val output = encoder.beginStructure(descriptor)
    // Each element is written only when it is non-null or the format requests defaults, so a
    // RefundDTO with only sum set encodes a single key.
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.sum != null) {
      output.encodeNullableSerializableElement(descriptor, 0, JsonPrimitive.serializer(), value.sum)
    }
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.sumReason != null) {
      output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.sumReason)
    }
    if (output.shouldEncodeElementDefault(descriptor, 2) || value.sumAsBonus != null) {
      output.encodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), value.sumAsBonus)
    }
    if (output.shouldEncodeElementDefault(descriptor, 3) || value.sumAsBonusReason != null) {
      output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.sumAsBonusReason)
    }
    if (output.shouldEncodeElementDefault(descriptor, 4) || value.bonusHours != null) {
      output.encodeNullableSerializableElement(descriptor, 4, JsonPrimitive.serializer(), value.bonusHours)
    }
    if (output.shouldEncodeElementDefault(descriptor, 5) || value.bonusHoursReason != null) {
      output.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.bonusHoursReason)
    }
    if (output.shouldEncodeElementDefault(descriptor, 6) || value.bonusPoints != null) {
      output.encodeNullableSerializableElement(descriptor, 6, JsonPrimitive.serializer(), value.bonusPoints)
    }
    if (output.shouldEncodeElementDefault(descriptor, 7) || value.bonusPointsReason != null) {
      output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.bonusPointsReason)
    }
    // Both flags are written back exactly as held, so a flag received as the string "true" is sent
    // out as a string again.
    if (output.shouldEncodeElementDefault(descriptor, 8) || value.isStrict != null) {
      output.encodeNullableSerializableElement(descriptor, 8, JsonPrimitive.serializer(), value.isStrict)
    }
    if (output.shouldEncodeElementDefault(descriptor, 9) || value.isHall != null) {
      output.encodeNullableSerializableElement(descriptor, 9, JsonPrimitive.serializer(), value.isHall)
    }
    output.endStructure(descriptor)
  }
}
