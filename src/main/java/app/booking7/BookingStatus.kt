/*
 * Status of a booking change: awaiting payment, done, a changed plan or an unavailable plan. Java
 * classes implement it too, so it is a plain interface.
 */
package app.booking7

interface BookingStatus {
    // A cancellation's outcomes (PendingResultUpdater): cancelled with its receipt, nothing left
    // to show, or failed with the CancelException.
    data class Cancelled(val summary: app.bookings.dto.Receipt) : BookingStatus
    object Idle : BookingStatus
    data class Failed(val error: Throwable) : BookingStatus
}

/** BookingStatus under the name the split (ReservationService) gives it. */
typealias BookingState = BookingStatus

/*
 * A cancellation waiting for the user's confirmation (PendingResultUpdater): the refund quoted,
 * the payout the user picked (null until picked) and the payout offered (Preview.option).
 */
data class PendingRequest(val quote: app.booking4.Refund2, val picked: app.booking4.PaymentMethod?, val option: app.booking4.PaymentMethod?) : BookingStatus
