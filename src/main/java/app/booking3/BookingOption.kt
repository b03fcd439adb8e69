/*
 * Option row for one payment method, with separate enabled and selected flags for the view.
 */
package app.booking3

import app.booking4.PaymentMethod

/** One selectable destination option. */
data class BookingOption(
    val destination: PaymentMethod,
    val title: String,
    val enabled: Boolean,
    val selected: Boolean) {
    override fun toString(): String =
        "Option(destination=$destination, title=$title, enabled=$enabled, selected=$selected)"
}
