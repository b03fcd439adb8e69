/*
 * Runs booking-copy work through an authorizing API client, with IO-bound calls kept on
 * Dispatchers.IO. requestCopies logs in and then, while holding one mutex, sends a TicketAction
 * for the given ids through collectOrThrow. collectOrThrow wraps the producer in an ActionHolder
 * and turns a null result into NetworkException, which requestCopies drops.
 */
package app.bookings.dto

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.api2.ResponseParseException
import app.auth.ApiScope
import app.errors.ApiException
import app.errors.ErrorCode
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonObject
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
     * One page of the user's reservations that start before [before]: up to 50 are fetched, and
     * again up to 200 when a full page's oldest booking sits right at the bound. The next cursor
     * (kept below the bound) is given only when the page came back full; room codes are cleared.
     */
    suspend fun getReservationsBefore(before: Long): BookingsResult {
        val scope = authorized.login() ?: throw NetworkException()
        val cursor = ResponseMapper.formatUtcTimestamp(before)
        var size = 50
        var items = fetchReservations(scope, cursor, size)
        var bookings = items.mapNotNull { it.toBooking() }.filter { it.start < before }
        if (items.size == size && bookings.minOfOrNull { it.start }?.let { it + 1 } == before) {
            size = 200
            items = fetchReservations(scope, cursor, size)
            bookings = items.mapNotNull { it.toBooking() }.filter { it.start < before }
        }
        val next = bookings.minOfOrNull { it.start }
            ?.takeIf { items.size == size }
            ?.let { minOf(it + 1, before - 1) }
        return BookingsResult(bookings.map { it.copy(roomCode = null) }, next)
    }

    /**
     * The user's reservations that end after [now], from the server (BookingLoader's online
     * list); they are saved as the offline copy before they are returned.
     */
    suspend fun loadActive(now: Long): List<Booking> = runOnIo {
        val scope = authorized.login() ?: throw NetworkException()
        val bookings = fetchReservations(scope, "after=" + ResponseMapper.formatUtcTimestamp(now))
            .mapNotNull { it.toBooking() }
            .filter { it.latestEnd() > now }
        copies.persistAndNotify(now, bookings, bookings)
        // The visits of the bookings loaded (ActionHandler 5) are brought up to date.
        primary?.invoke(SnapshotInput(now, bookings))
        bookings
    }

    private suspend fun fetchReservations(scope: ApiScope, cursor: String, size: Int): List<ScheduleItemDto> =
        fetchReservations(scope, "before=$cursor&limit=$size")

    private suspend fun fetchReservations(scope: ApiScope, query: String): List<ScheduleItemDto> {
        val response = scope.fetcher.transport.fetchData(
            ApiRequest(path = "/api/user/reservations?$query", maxSize = 4194304),
        )
        if (response.statusCode == 404) throw ApiException(ErrorCode.NOT_FOUND)
        if (response.statusCode >= 500) throw FormatException()
        val root = try {
            DataFetcher.limiter.run { response.parseResponse() }
        } catch (e: ResponseParseException) {
            throw e.toFailure()
        }
        val data = root["data"]?.takeUnless { it == JsonNull } ?: throw NetworkException()
        val intervals = data.jsonObject["intervals"] ?: throw NetworkException()
        return DataFetcher.lazyValue.decodeFromJsonElement(ListSerializer(ScheduleItemDto.serializer()), intervals)
    }

    suspend fun <T> runOnIo(block: suspend CoroutineScope.() -> T) =
        withContext(Dispatchers.IO) { block() }

    @Throws(NetworkException::class)
    suspend fun ApiScope.collectOrThrow(producer: () -> Any?) = execute(
        ActionHolder<Unit>(14, producer)
    ) ?: throw NetworkException()
}
