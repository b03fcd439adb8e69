/*
 * Converts Conflict to and from a structured format such as JSON by hand, using three optional,
 * nullable elements at indices 0 to 2: position, message and type. Serialization writes each
 * element only when it is non-null or when the format asks for defaults to be encoded.
 * Deserialization collects whatever elements arrive and records which ones it saw in a bitmask. It
 * hands the values and that mask to Conflict's secondary constructor, which keeps only the fields
 * whose bits are set.
 */
package cart.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonPrimitive

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ConflictSerializer : GeneratedSerializer<Conflict> {
	/**
	 * Element serializers in descriptor index order; all three are nullable, so an explicit null
	 * in the input decodes without error.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		Int.serializer().nullable,
		String.serializer().nullable,
		JsonPrimitive.serializer().nullable
	)

	override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
		"place.psycho.prototype.adapters.gateways.cart.CartPricingAPIGateway.Conflict"
	) {
		element("position", Int.serializer().descriptor.nullable, isOptional = true)
		element("message", String.serializer().descriptor.nullable, isOptional = true)
		element("type", JsonPrimitive.serializer().descriptor.nullable, isOptional = true)
	}

	/**
	 * Encoders that skip defaults, such as Json with encodeDefaults off, leave out null fields
	 * entirely, so a Conflict with only message set writes just that key.
	 */
	override fun serialize(encoder: Encoder, value: Conflict) {
		val descriptor = descriptor
		val composite = encoder.beginStructure(descriptor)
		if (composite.shouldEncodeElementDefault(descriptor, 0) || value.position != null) {
			composite.encodeNullableSerializableElement(descriptor, 0, Int.serializer(), value.position)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 1) || value.message != null) {
			composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.message)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 2) || value.type != null) {
			composite.encodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), value.type)
		}
		composite.endStructure(descriptor)
	}

	override fun deserialize(decoder: Decoder): Conflict {
		val descriptor = descriptor
		val composite = decoder.beginStructure(descriptor)

		var position: Int? = null
		var message: String? = null
		var type: JsonPrimitive? = null
		var seen = 0
		var more = true
		while (more) {
			// -1 is the decoder's done signal; indices come from the descriptor's element names,
			// so any other value has no matching field and is rejected below.
			var index = composite.decodeElementIndex(descriptor)
			when (index) {
				-1 -> more = false
				0 -> {
					position = composite.decodeNullableSerializableElement(descriptor, 0, Int.serializer(), position)
					// Bit n marks element n as present: position, message and type set 0b1, 0b10
					// and 0b100 respectively.
					seen = seen or 0b1
				}
				1 -> {
					message = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), message)
					seen = seen or 0b10
				}
				2 -> {
					type = composite.decodeNullableSerializableElement(descriptor, 2, JsonPrimitive.serializer(), type)
					seen = seen or 0b100
				}
				else -> throw SerializationException("An unknown field for index $index")
			}
		}
		composite.endStructure(descriptor)
		// The mask travels with the values so the constructor can tell an absent element from one
		// that was read.
		return Conflict(seen, position, message, type)
	}
}
