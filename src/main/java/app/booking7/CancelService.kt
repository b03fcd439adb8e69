/*
 * Resolves a booking key to a cancellation code and asks the order API for the current refund. A
 * Link supplies the code directly, while a BookingId loads the stored copy and checks its state
 * and cancellability first. previewCancel stops at the refund, and cancelBooking submits the
 * cancellation only when that refund equals the one the guest saw. Both methods return Any, which
 * is AlreadyCanceled, Preview or Canceled.
 */
package app.booking7

import app.api2.ApiRequest
import app.model3.JsonCodec
import app.booking4.PaymentMethod
import app.booking4.Refund2
import app.booking4.ReservationState
import app.bookings.dto.CancelBody
import app.bookings.dto.CopyBookingService
import app.bookings.dto.OrderApi
import app.errors.ErrorCode as ApiErrorKind
import app.errors.ApiException
import app.exception.CancelException
import app.exception.FailureKind

/**
 * Cancels a reservation, but only for the refund figure the guest was shown.
 */
public class CancelService(
    private val bookings: CopyBookingService,
    private val payments: OrderApi
) {

    public suspend fun cancelBooking(key: BookingKey, shown: Refund2, method: PaymentMethod?): Any {
        // This runs before any load, so a method the shown refund disallows fails without a
        // network call.
        if (!shown.isRefundAllowed(method)) {
            throw CancelException(FailureKind.UNAVAILABLE)
        }
        val code = when (key) {
            is Link -> key.code
            // BookingKey is not sealed (BookingId is Java), so any key other than a Link is taken as a BookingId.
            else -> {
                key as BookingId
                val copy = try {
                    bookings.loadCopy(key.bookingId)
                } catch (failure: ApiException) {
                    // Every ApiErrorKind is mapped, and a missing booking counts as unavailable
                    // rather than as its own failure.
                    throw CancelException(
                        when (failure.kind) {
                            ApiErrorKind.SIGNED_OUT -> FailureKind.SIGNED_OUT
                            ApiErrorKind.NOT_FOUND -> FailureKind.UNAVAILABLE
                            ApiErrorKind.OFFLINE -> FailureKind.OFFLINE
                            ApiErrorKind.SERVICE -> FailureKind.SERVICE
                        }
                    )
                }
                // An already canceled copy returns a result instead of throwing, so repeating a
                // cancel is not an error.
                if (copy.booking.statusAt(System.currentTimeMillis()) == ReservationState.CANCELED) {
                    return AlreadyCanceledFailure(key.bookingId)
                }
                if (!copy.isCancellableAt(System.currentTimeMillis())) {
                    throw CancelException(FailureKind.UNAVAILABLE)
                }
                // This throws IllegalArgumentException if a cancellable copy carries no code.
                requireNotNull(copy.cancelCode)
            }
        }

        val current = payments.getCancelDetails(code)
        // A differing refund is returned as a changed Preview and nothing is submitted. For
        // example, if 40 was shown and 35 is current, the guest sees 35.
        if (current != shown) return Preview(current, changed = true)

        // sumAsBonus is 1 only for POINTS payment and null otherwise, and the code is sent as its raw
        // value.
        val request = JsonCodec.json
            .encodeToString(CancelBody.serializer(), CancelBody(code = code.value, sumAsBonus = if (method == PaymentMethod.POINTS) 1 else null))
            .let { ApiRequest(path = "/api/reserve-cancel", requestBody = it) }
        val receipt = payments.execute(request, signedIn = true)
        // For BookingId keys the receipt's id is replaced with the key's id, while Link
        // keys keep the receipt's own id.
        return Canceled(receipt.copy(id = (key as? BookingId)?.bookingId ?: receipt.id))
    }

    public suspend fun previewCancel(key: BookingKey): Any {
        val code = when (key) {
            is Link -> key.code
            // BookingKey is not sealed (BookingId is Java), so any key other than a Link is taken as a BookingId.
            else -> {
                key as BookingId
                val copy = try {
                    bookings.loadCopy(key.bookingId)
                } catch (failure: ApiException) {
                    throw CancelException(
                        when (failure.kind) {
                            ApiErrorKind.SIGNED_OUT -> FailureKind.SIGNED_OUT
                            ApiErrorKind.NOT_FOUND -> FailureKind.UNAVAILABLE
                            ApiErrorKind.OFFLINE -> FailureKind.OFFLINE
                            ApiErrorKind.SERVICE -> FailureKind.SERVICE
                        }
                    )
                }
                if (copy.booking.statusAt(System.currentTimeMillis()) == ReservationState.CANCELED) {
                    return AlreadyCanceledFailure(key.bookingId)
                }
                if (!copy.isCancellableAt(System.currentTimeMillis())) {
                    throw CancelException(FailureKind.UNAVAILABLE)
                }
                requireNotNull(copy.cancelCode)
            }
        }
        // A plain preview has no earlier figure to compare, so changed is always false.
        return Preview(payments.getCancelDetails(code), changed = false)
    }
}
