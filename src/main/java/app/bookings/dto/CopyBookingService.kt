/*
 * Runs booking-copy work through an authorizing API client, with IO-bound calls kept on
 * Dispatchers.IO. requestCopies logs in and then, while holding one mutex, sends a TicketAction
 * for the given ids through collectOrThrow. collectOrThrow wraps the producer in an ActionHolder
 * and turns a null result into NetworkException, which requestCopies drops.
 */
package app.bookings.dto

import app.auth.ApiScope
import app.booking4.Booking
import app.auth.AuthInterceptor
import app.auth.NetworkException
import app.chat.TicketAction
import app.container.ActionHandler
import app.snapshot.SnapshotInput
import app.core.MainController
import app.sequence.ActionHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CopyBookingService internal constructor(
    val authorized: AuthInterceptor, val copies: MainController,
    internal val primary: ActionHandler?, internal val secondary: ActionHandler?
) {
    /**
     * Serializes requestCopies, so that one instance has at most one copy request running at a
     * time.
     */
    val mutex = Mutex()

    // Signed out (no login scope) fails as a request without a token does.
    suspend fun loadCopy(id: Long) = runOnIo { ScheduleItemByIdLoader(this@CopyBookingService, id)(authorized.login() ?: throw NetworkException()) }

    suspend fun requestCopies(ids: Set<Long>) {
        if (ids.isEmpty()) return
        // A null login gives no API scope, so the request is skipped without an error.
        val api = authorized.login() ?: return
        mutex.withLock {
            try {
                api.collectOrThrow(TicketAction(this, 1, ids))
            } catch (ignored: NetworkException) {
                // a failed request is dropped
            }
        }
    }

    suspend fun awaitAuthorization() = withContext(Dispatchers.IO) { ReservationsLoadCoroutine(this@CopyBookingService).execute() }

    /**
     * The bookings that have not ended by [now] (the account-deletion check lists them), fetched
     * from the server as the online list is (loadActive), which saves them as the offline copy.
     */
    suspend fun reservationsAfter(now: Long): List<Booking> = loadActive(now)

    /**
     * One page of the user's reservations that start before [before], with the cursor of the next
     * older page: the first commit's ReservationsBeforeCoroutine, in the signed-in scope.
     */
    suspend fun getReservationsBefore(before: Long): BookingsResult =
        with(ReservationsBeforeCoroutine(before, this)) { (authorized.login() ?: throw NetworkException()).execute() }

    /**
     * The user's reservations that end after [now], from the server (BookingLoader's online
     * list): the first commit's ReservationsAfterCoroutine, which saves them as the offline copy
     * before they are returned.
     */
    suspend fun loadActive(now: Long): List<Booking> = runOnIo {
        val bookings = ReservationsAfterCoroutine(now, this@CopyBookingService)(this)
        // The visits of the bookings loaded (ActionHandler 5) are brought up to date.
        primary?.invoke(SnapshotInput(now, bookings))
        bookings
    }

    suspend fun <T> runOnIo(block: suspend CoroutineScope.() -> T) =
        withContext(Dispatchers.IO) { block() }

    @Throws(NetworkException::class)
    suspend fun ApiScope.collectOrThrow(producer: () -> Any?) = execute(
        ActionHolder<Unit>(14, producer)
    ) ?: throw NetworkException()
}
