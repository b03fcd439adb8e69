/*
 * The outcome of pricing the page's cart against its related offers (PenaltyLoader): PricedState
 * holds the review the server returned. A marker the outcome classes implement.
 */
package app.booking5

interface PriceRule

// No cart lines to price (PenaltyLoader).
object ReadOnlyList : PriceRule

// The cart's pricing failed: the message to show (the server's; null for none), and whether the
// server refused it for unpaid penalties.
data class Failed(val message: String? = null, val blocked: Boolean = false) : PriceRule

// Whether the outcome is the server's own pricing of the cart (PricedState: its review's prices
// and conflicts are worked out against the user's bookings), which a change of those bookings
// makes stale (ReloadBookingAction); a failure or an empty cart is not.
fun PriceRule.isDynamic(): Boolean = this is PricedState
