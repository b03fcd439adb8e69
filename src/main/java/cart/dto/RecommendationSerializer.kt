/*
 * Converts Recommendation to and from a structured format, keeping every value as a raw
 * JsonPrimitive so that numbers and strings both pass through unchanged. room, start and duration,
 * at indices 0 to 2, are required and always written. persons and placeId, at 3 and 4, are
 * optional and written only when non-null or when the format encodes defaults. Decoding gathers
 * the elements along with a presence bitmask and leaves the check for required fields to
 * Recommendation's secondary constructor.
 */
package cart.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonPrimitive

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object RecommendationSerializer : GeneratedSerializer<Recommendation> {
	/**
	 * Order here must match the descriptor elements and the indices used in serialize and
	 * deserialize; only the last two are nullable.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		JsonPrimitive.serializer(),
		JsonPrimitive.serializer(),
		JsonPrimitive.serializer(),
		JsonPrimitive.serializer().nullable,
		JsonPrimitive.serializer().nullable
	)

	override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
		"place.psycho.prototype.adapters.gateways.cart.CartPricingAPIGateway.Recommendation"
	) {
		element("room", JsonPrimitive.serializer().descriptor, isOptional = false)
		element("start", JsonPrimitive.serializer().descriptor, isOptional = false)
		element("duration", JsonPrimitive.serializer().descriptor, isOptional = false)
		element("persons", JsonPrimitive.serializer().descriptor.nullable, isOptional = true)
		element("placeId", JsonPrimitive.serializer().descriptor.nullable, isOptional = true)
	}

	override fun serialize(encoder: Encoder, value: Recommendation) {
		val descriptor = descriptor
		val composite = encoder.beginStructure(descriptor)
		// Required elements are written unconditionally, so an encoder's default-skipping setting
		// never drops them.
		composite.encodeSerializableElement(descriptor, 0, JsonPrimitive.serializer(), value.room)
		composite.encodeSerializableElement(descriptor, 1, JsonPrimitive.serializer(), value.start)
		composite.encodeSerializableElement(descriptor, 2, JsonPrimitive.serializer(), value.duration)
		if (composite.shouldEncodeElementDefault(descriptor, 3) || value.persons != null) {
			composite.encodeNullableSerializableElement(descriptor, 3, JsonPrimitive.serializer(), value.persons)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 4) || value.placeId != null) {
			composite.encodeNullableSerializableElement(descriptor, 4, JsonPrimitive.serializer(), value.placeId)
		}
		composite.endStructure(descriptor)
	}

	override fun deserialize(decoder: Decoder): Recommendation {
		val descriptor = descriptor
		val composite = decoder.beginStructure(descriptor)

		var room: JsonPrimitive? = null
		var start: JsonPrimitive? = null
		var duration: JsonPrimitive? = null
		var persons: JsonPrimitive? = null
		var placeId: JsonPrimitive? = null
		var seen = 0
		var more = true
		while (more) {
			// When the decoder reports done, room, start or duration may still be unseen; their
			// absence shows up only as cleared bits in seen.
			var index = composite.decodeElementIndex(descriptor)
			when (index) {
				-1 -> more = false
				0 -> {
					room = composite.decodeSerializableElement(descriptor, 0, JsonPrimitive.serializer(), room)
					seen = seen or 0b1
				}
				1 -> {
					start = composite.decodeSerializableElement(descriptor, 1, JsonPrimitive.serializer(), start)
					seen = seen or 0b10
				}
				2 -> {
					duration = composite.decodeSerializableElement(descriptor, 2, JsonPrimitive.serializer(), duration)
					seen = seen or 0b100
				}
				3 -> {
					persons = composite.decodeNullableSerializableElement(descriptor, 3, JsonPrimitive.serializer(), persons)
					// Bits 0b1 through 0b10000 follow element indices 0 to 4, so a record with
					// every field yields 0b11111.
					seen = seen or 0b1000
				}
				4 -> {
					placeId = composite.decodeNullableSerializableElement(descriptor, 4, JsonPrimitive.serializer(), placeId)
					seen = seen or 0b10000
				}
				else -> throw SerializationException("An unknown field for index $index")
			}
		}
		composite.endStructure(descriptor)
		// The secondary constructor throws if any of the low three bits is missing, so a
		// Recommendation is never built without its required fields.
		return Recommendation(seen, room, start, duration, persons, placeId)
	}
}
