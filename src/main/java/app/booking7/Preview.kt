package app.booking7

import app.booking4.PaymentMethod
import app.booking4.Refund2
import common.Money

/** Cancellation preview: the current refund and whether it differs from the one shown before. */
public data class Preview(val refund: Refund2, val changed: Boolean) : Screen {
    // The refund under the name PendingResultUpdater reads it, and the payout it offers: the card
    // when something goes back to it, else points when some come as points, else none.
    val quote: Refund2 get() = refund
    val option: PaymentMethod? get() = when {
        refund.toCard > Money.ZERO -> PaymentMethod.CARD
        refund.asPoints > Money.ZERO -> PaymentMethod.POINTS
        else -> null
    }
}
