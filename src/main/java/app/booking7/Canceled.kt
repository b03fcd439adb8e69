package app.booking7

import app.bookings.dto.Receipt

/** Result of a completed cancellation. */
public data class Canceled(val receipt: Receipt) : Screen {
    // The cancellation as PendingResultUpdater reads it: the booking's id and the receipt as its summary.
    val cancellation: Canceled get() = this
    val bookingId: Long get() = receipt.id
    val summary: Receipt get() = receipt
}
