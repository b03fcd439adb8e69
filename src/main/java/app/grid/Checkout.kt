/*
 * The booking grid page's checkout state and room filter (read by MessagingHelper.toPageUiState):
 * a quote to pay, or a restriction that blocks paying; and whether the page shows one room or a
 * set of rooms.
 */
package app.grid

import app.restrictions.RestrictionKind
import common.Money

sealed interface Checkout

/** A priced booking: the total, the price before discount when there is one, and whether it is prepaid. */
data class PaidCheckout(val quote: Quote) : Checkout

/** Paying is blocked: why. */
data class BlockedCheckout(val restriction: Restriction) : Checkout

data class Quote(val price: Money, val originalPrice: Money?, val prepaid: Boolean) {
	fun total(): Money = price

	/** What the original price takes off: zero without an original price above the total. */
	fun discount(): Money =
		if (originalPrice != null && originalPrice > price) originalPrice - price else Money.ZERO
}

/** A restriction's kind, the server's message and, for a limit, the limit. */
data class Restriction(val kind: RestrictionKind, val message: String? = null, val limit: Int? = null)

sealed interface RoomFilter

data class SingleRoom(val roomId: Int) : RoomFilter

data class RoomSet(val roomIds: List<Int>) : RoomFilter
