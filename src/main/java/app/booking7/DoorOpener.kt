/*
 * Opens a door for a booking only after re-reading the stored booking copy and confirming it is
 * unchanged and holds an extension for that door that is open right now. Every refusal or load
 * failure surfaces as an ActionException carrying a ConnectionStatus, and the door attempt itself
 * is reported to the analytics tracker whether it succeeds or fails.
 */
package app.booking7

import analytics.AnalyticsTracker
import app.booking4.Booking
import app.booking4.Door
import app.bookings.dto.CopyBookingService
import app.bookings.dto.DoorClient
import app.event.DoorAnswered
import app.exception.ActionException
import app.exception.ApiErrorKind
import app.exception.ApiException
import app.exception.ConnectionStatus

internal class DoorOpener(
    private val bookings: CopyBookingService,
    private val doors: DoorClient,
    private val activity: AnalyticsTracker
) {

    /**
     * Checks that `booking` still matches the stored copy and grants `door` right now,
     * then opens it and logs the outcome.
     */
    public suspend fun openDoor(booking: Booking, door: Door) {
        // A non-numeric id such as "abc" yields null here and is refused before any network call.
        val bookingId = booking.bookingId.toLongOrNull()
            ?: throw ActionException(ConnectionStatus.UNAVAILABLE)
        val current = try {
            bookings.loadCopy(bookingId).booking
        } catch (failure: ApiException) {
            // Signed-out and offline failures keep their meaning; every other API error kind
            // becomes UNAVAILABLE.
            throw ActionException(
                when (failure.kind) {
                    ApiErrorKind.SIGNED_OUT -> ConnectionStatus.SIGNED_OUT
                    ApiErrorKind.OFFLINE -> ConnectionStatus.OFFLINE
                    else -> ConnectionStatus.UNAVAILABLE
                }
            )
        }
        // One timestamp is used for the whole extension check.
        val now = System.currentTimeMillis()
        // Any mismatch with the caller's booking in start, end or persons, or a cancelled copy,
        // means the caller holds stale data.
        if (
            current.cancelled ||
            current.start != booking.start ||
            current.endMillis != booking.endMillis ||
            current.persons != booking.persons
        ) {
            throw ActionException(ConnectionStatus.UNAVAILABLE)
        }

        // Only the extensions on the stored copy count.
        val confirmed = current.extensions.orEmpty()
        val allowed = confirmed.any { it.door == door && it.isOpenAt(now) }
        if (!allowed) throw ActionException(ConnectionStatus.UNAVAILABLE)

        // Only an ActionException from openAccess is logged as a failure and then rethrown;
        // success is logged only after openAccess returns.
        try {
            doors.openAccess(bookingId, door)
            activity.onEvent(DoorAnswered(door = door.code, reason = null, success = true))
        } catch (failure: ActionException) {
            activity.onEvent(
                DoorAnswered(door = door.code, reason = failure.status.name, success = false)
            )
            throw failure
        }
    }
}
