/*
 * Pairs a slot quote key with the outcome of its quote request.
 */
package app.booking5

import app.route.Outcome

data class SlotPrice(
    val key: SlotQuoteKey,
    val result: Outcome,
)
