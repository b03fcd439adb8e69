/*
 * Holds a decoded cart review and turns it into a CartReview keyed by cart item id. Every field is
 * optional; the secondary constructor and the companion serializers exist for ReviewDTOSerializer.
 * priceCart maps positions and string indices in the response onto cart.items by index. Along the
 * way it converts receipts, recommendations and conflict messages to model types and drops entries
 * that point past the end of the cart.
 */
package cart.dto

import app.cart.Alternative
import app.cart.Cart
import app.cart.CartReview
import app.cart.PricingError
import app.receipt.ReceiptDTOSerializer
import app.receipt.ReceiptDto
import app.cart.ItemKind
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable(with = ReviewDTOSerializer::class)
data class ReviewDTO(
	val receipt: ReceiptDto? = null,
	val orderReceipts: List<ReceiptDto?>? = null,
	val conflicts: List<Conflict>? = null,
	val recommendations: Map<String, List<Recommendation>>? = null
) {
	// Fields whose bit is not set in seen were absent from the input and stay null
	constructor(
		seen: Int,
		receipt: ReceiptDto?,
		orderReceipts: List<ReceiptDto?>?,
		conflicts: List<Conflict>?,
		recommendations: Map<String, List<Recommendation>>?
	) : this(
		receipt = if ((seen and 0b1) == 0) null else receipt,
		orderReceipts = if ((seen and 0b10) == 0) null else orderReceipts,
		conflicts = if ((seen and 0b100) == 0) null else conflicts,
		recommendations = if ((seen and 0b1000) == 0) null else recommendations
	)

	/**
	 * Slot order mirrors the descriptor element indices; slot 0 is null because receipt is handled
	 * by ReceiptDTOSerializer directly.
	 */
	companion object {
		@JvmStatic
		val childSerializers: Array<KSerializer<*>?> = arrayOf(
			null,
			ListSerializer(ReceiptDTOSerializer.nullable),
			ListSerializer(ConflictSerializer),
			MapSerializer(String.serializer(), ListSerializer(RecommendationSerializer))
		)
	}

	fun priceCart(cart: Cart): CartReview {
		val itemsIds = cart.items.map { it.id }
		// Conflicts whose position is null or outside the cart group under the null key. With
		// items [a, b] and positions 1, null and 5, b gets one conflict and null gets two.
		val conflictsByCartItem = conflicts
			.orEmpty()
			.groupBy { it.position?.let(itemsIds::getOrNull) }
		// Receipts pair with items by list index; null receipts and receipts past the last item
		// are dropped, and items sharing an id keep the later receipt.
		val receiptsByCartId = orderReceipts
			.orEmpty()
			.mapIndexedNotNull { index, receiptDto ->
				val id = itemsIds.getOrNull(index) ?: return@mapIndexedNotNull null
				id to (receiptDto ?: return@mapIndexedNotNull null).toModel()
			}.toMap()
		val recommendationsByCartId = recommendations
			.orEmpty()
			.mapNotNull { (it, recommendations) ->
				val itemIdx = it.toIntOrNull() ?: return@mapNotNull null
				val cartItem = cart.items.getOrNull(itemIdx) ?: return@mapNotNull null
				cartItem.id to recommendations.mapNotNull {
					// a recommendation that cannot be parsed is skipped
					runCatching {
						// A non-numeric room, start or duration throws here and drops that
						// recommendation, whereas a non-numeric placeId only leaves carrosserie
						// null; a missing persons falls back to cartItem.selection.carPlate.
						Alternative(
							selection = ItemKind(
								room = it.room.content.toInt(),
								// seconds to milliseconds
								startMillis = it.start.content.toLong() * 1000,
								duration = it.duration.content.toInt(),
								persons = it.persons?.content?.toInt() ?: cartItem.selection.persons
							),
							place = it.placeId?.content?.toIntOrNull()
						)
					}.getOrNull()
				}
			}
			.toMap()
		// The null group is left out here and reported separately through the generalConflicts field of
		// the CartReview.
		val conflictsByCartId = conflictsByCartItem
			.mapNotNull { (id, itemConflicts) -> id?.let { it to itemConflicts } }
			.toMap()
		val modelConflictsByCartIdByType = conflictsByCartId.mapValues { (_, uuid) ->
			uuid.map { PricingError(it.message.orEmpty()) }
		}
		// depositConflicts counts, per item, the conflicts whose type content is "2", so
		// both the number 2 and the string "2" match.
		return CartReview(
			receipt = receipt?.toModel(),
			itemReceipts = receiptsByCartId,
			conflicts = LinkedHashMap(modelConflictsByCartIdByType),
			generalConflicts = ArrayList(conflictsByCartItem[null].orEmpty().map { PricingError.RequestError(it.message.orEmpty()) }),
			alternatives = recommendationsByCartId,
			depositConflicts = LinkedHashMap(conflictsByCartId.mapValues { (_, value) ->
				value.count { conflict -> conflict.type?.content == "2" }

			})
		)
	}
}
