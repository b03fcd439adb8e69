/*
 * The reservation screen's equipment changes and the error of the last equipment order
 * (Page.bookingHistory): DynamicProlongRequest opens a listed change by its id and clears the
 * error before ordering again.
 */
package app.booking5

data class ReservationHistory(
    val changes: List<Change> = emptyList(),
    val error: Throwable? = null,
) {
    // One change: a reservation of its own, opened as "R" plus its id.
    data class Change(val id: Long, val title: String)
}

/*
 * The reservation as last loaded from the server (Page.serverBooking); data is null until loaded.
 */
data class ServerBooking(val data: app.booking7.BookingSnapshot? = null)
