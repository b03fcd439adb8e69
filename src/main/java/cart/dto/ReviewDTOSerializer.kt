/*
 * Converts ReviewDTO to and from a structured format with four optional, nullable elements:
 * receipt, orderReceipts, conflicts and recommendations. Only receipt uses ReceiptDTOSerializer
 * directly. The list and map elements take their serializers from
 * ReviewDTO.Companion.childSerializers, indexed by the same element positions, and cast them to
 * their concrete types. Decoding records each element it sees in a bitmask and passes the mask,
 * with the values, to ReviewDTO's secondary constructor.
 */
package cart.dto

import app.receipt.ReceiptDTOSerializer
import app.receipt.ReceiptDto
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

@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ReviewDTOSerializer : GeneratedSerializer<ReviewDTO> {
	/**
	 * Entries 1 to 3 are read from the companion array, whose slot 0 is null because receipt has
	 * no shared serializer there; reordering that array would pair elements with the wrong
	 * serializers.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		ReceiptDTOSerializer.nullable,
		(ReviewDTO.Companion.childSerializers[1] as KSerializer<List<ReceiptDto?>>).nullable,
		(ReviewDTO.Companion.childSerializers[2] as KSerializer<List<Conflict>>).nullable,
		(ReviewDTO.Companion.childSerializers[3] as KSerializer<Map<String, List<Recommendation>>>).nullable
	)

	override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
		"place.psycho.prototype.adapters.gateways.cart.CartPricingAPIGateway.ReviewDTO"
	) {
		element("receipt", ReceiptDTOSerializer.descriptor.nullable, isOptional = true)
		// The !! relies on slots 1 to 3 of the companion array being non-null, as they are
		// declared.
		element("orderReceipts", ReviewDTO.Companion.childSerializers[1]!!.descriptor.nullable, isOptional = true)
		element("conflicts", ReviewDTO.Companion.childSerializers[2]!!.descriptor.nullable, isOptional = true)
		element("recommendations", ReviewDTO.Companion.childSerializers[3]!!.descriptor.nullable, isOptional = true)
	}

	override fun serialize(encoder: Encoder, value: ReviewDTO) {
		val descriptor = descriptor
		val composite = encoder.beginStructure(descriptor)
		// A null field is written only if the format encodes defaults; otherwise its key is left
		// out entirely.
		if (composite.shouldEncodeElementDefault(descriptor, 0) || value.receipt != null) {
			composite.encodeNullableSerializableElement(descriptor, 0, ReceiptDTOSerializer, value.receipt)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 1) || value.orderReceipts != null) {
			composite.encodeNullableSerializableElement(
				descriptor,
				1,
				ReviewDTO.Companion.childSerializers[1] as KSerializer<List<ReceiptDto?>>,
				value.orderReceipts
			)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 2) || value.conflicts != null) {
			composite.encodeNullableSerializableElement(
				descriptor,
				2,
				ReviewDTO.Companion.childSerializers[2] as KSerializer<List<Conflict>>,
				value.conflicts
			)
		}
		if (composite.shouldEncodeElementDefault(descriptor, 3) || value.recommendations != null) {
			composite.encodeNullableSerializableElement(
				descriptor,
				3,
				ReviewDTO.Companion.childSerializers[3] as KSerializer<Map<String, List<Recommendation>>>,
				value.recommendations
			)
		}
		composite.endStructure(descriptor)
	}

	override fun deserialize(decoder: Decoder): ReviewDTO {
		val descriptor = descriptor
		val composite = decoder.beginStructure(descriptor)

		var receipt: ReceiptDto? = null
		var orderReceipts: List<ReceiptDto?>? = null
		var conflicts: List<Conflict>? = null
		var recommendations: Map<String, List<Recommendation>>? = null
		var seen = 0
		var more = true
		while (more) {
			// -1 ends the loop; every index from 0 to 3 matches a descriptor element, so anything
			// else is rejected.
			var index = composite.decodeElementIndex(descriptor)
			when (index) {
				-1 -> more = false
				0 -> {
					receipt = composite.decodeNullableSerializableElement(descriptor, 0, ReceiptDTOSerializer, receipt)
					// Presence bits are 0b1, 0b10, 0b100 and 0b1000 for indices 0 to 3, so an
					// input carrying only conflicts gives seen = 0b100.
					seen = seen or 0b1
				}
				1 -> {
					orderReceipts = composite.decodeNullableSerializableElement(
						descriptor,
						1,
						ReviewDTO.Companion.childSerializers[1] as KSerializer<List<ReceiptDto?>>,
						orderReceipts
					)
					seen = seen or 0b10
				}
				2 -> {
					conflicts = composite.decodeNullableSerializableElement(
						descriptor,
						2,
						ReviewDTO.Companion.childSerializers[2] as KSerializer<List<Conflict>>,
						conflicts
					)
					seen = seen or 0b100
				}
				3 -> {
					recommendations = composite.decodeNullableSerializableElement(
						descriptor,
						3,
						ReviewDTO.Companion.childSerializers[3] as KSerializer<Map<String, List<Recommendation>>>,
						recommendations
					)
					seen = seen or 0b1000
				}
				else -> throw SerializationException("An unknown field for index $index")
			}
		}
		composite.endStructure(descriptor)
		// The secondary constructor nulls any field whose bit stayed clear.
		return ReviewDTO(seen, receipt, orderReceipts, conflicts, recommendations)
	}
}
