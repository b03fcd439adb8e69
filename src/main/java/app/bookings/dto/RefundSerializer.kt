/*
 * Encodes and decodes Refund as a structure with two optional elements, bonusHours and
 * bonusPoints. Each is held as a nullable JSON primitive, so the value may arrive as a number or a
 * string without being converted. Neither element is required, so decoding needs no presence mask,
 * and an empty object yields Refund(null, null). Indices 0 and 1 tie the descriptor,
 * childSerializers and the when branches together, so all three must keep the same order.
 */
package app.bookings.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonPrimitive

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object RefundSerializer : GeneratedSerializer<Refund> {
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor("place.psycho.prototype.adapters.gateways.bookings.MoveAPIGateway.Refund") {
    element("bonusHours", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
    element("bonusPoints", JsonPrimitive.serializer().nullable.descriptor, isOptional = true)
  }
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(JsonPrimitive.serializer().nullable, JsonPrimitive.serializer().nullable)
  override fun deserialize(decoder: Decoder): Refund {
    val input = decoder.beginStructure(descriptor)
    var bonusHours: JsonPrimitive? = null
    var reading = true
    var bonusPoints: JsonPrimitive? = null
    while (reading) {
      when (val index = input.decodeElementIndex(descriptor)) {
        // DECODE_DONE ends the loop once the decoder has no more elements. Keys may arrive in any
        // order because each one is dispatched by its index.
        CompositeDecoder.DECODE_DONE -> reading = false
        0 -> bonusHours = input.decodeNullableSerializableElement(descriptor, 0, JsonPrimitive.serializer(), bonusHours)
        1 -> bonusPoints = input.decodeNullableSerializableElement(descriptor, 1, JsonPrimitive.serializer(), bonusPoints)
        else -> throw SerializationException("An unknown field for index $index")
      }
    }
    input.endStructure(descriptor)
    return Refund(bonusHours, bonusPoints)
  }
  override fun serialize(encoder: Encoder, value: Refund) {
    val output = encoder.beginStructure(descriptor)
    // Null values are dropped from the output unless the format encodes defaults, so with default
    // settings Refund() is written as an empty object.
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.bonusHours != null) {
      output.encodeNullableSerializableElement(descriptor, 0, JsonPrimitive.serializer(), value.bonusHours)
    }
    if (output.shouldEncodeElementDefault(descriptor, 1) || value.bonusPoints != null) {
      output.encodeNullableSerializableElement(descriptor, 1, JsonPrimitive.serializer(), value.bonusPoints)
    }
    output.endStructure(descriptor)
  }
}
