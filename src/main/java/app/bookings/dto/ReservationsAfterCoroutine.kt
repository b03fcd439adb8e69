/*
 * Fetches in one request the reservations that end after a given timestamp, converts them to
 * bookings, passes them to collectAfter through the gateway and returns them. Status codes and the
 * data field are checked the same way as in the before-cursor fetch.
 */
package app.bookings.dto

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.ApiScope
import app.auth.NetworkException
import app.buffer.ProfileCallback
import app.booking4.Booking
import kotlinx.serialization.json.JsonNull
import kotlinx.coroutines.CoroutineScope

class ReservationsAfterCoroutine(
    private val after: Long,
    private val gateway: CopyBookingService,
) : suspend (CoroutineScope) -> List<Booking> {
    // As the split builds it (ReservationService.findExisting): with no continuation, run by the
    // gateway (runOnIo) in the signed-in scope.
    constructor(after: Long, completion: Any?, gateway: CopyBookingService) : this(after, gateway)

    override suspend fun invoke(scope: CoroutineScope) = (gateway.authorized.login() ?: throw NetworkException()).execute()

    suspend fun ApiScope.execute(): List<Booking> {
        val response = fetcher.transport.fetchData(
            ApiRequest(
                path = "/api/user/reservations?after=${ResponseMapper.formatUtcTimestamp(after)}",
                maxSize = 4194304,
            )
        )
        if (response.statusCode == 404) {
            throw ApiException(ErrorCode.NOT_FOUND)
        }
        if (response.statusCode >= 500) {
            throw FormatException()
        }
        val json = try {
            ProfileCallback.parseResponse(response)
        } catch (e: app.api2.ApiException) {
            throw ResponseMapper.toFailure(e)
        }
        val element = json["data"]?.takeIf { it != JsonNull } ?: throw NetworkException()
        // Intervals for which toModel returns null are dropped, and only bookings with latestEnd
        // strictly greater than after are kept, so a booking ending exactly at after is excluded.
        val bookings = DataFetcher.json.decodeFromJsonElement(UserReservationsDto.serializer(), element).intervals
            .mapNotNull { it.toModel() }
            .filter { it.latestEnd() > after }

        // This runs before the return, so the bookings are returned only if this call does not
        // throw.
        with(gateway) { collectOrThrow(collectAfter(gateway, bookings)) }

        return bookings
    }
}

/** Saves [bookings] through the gateway as the offline copy of the user's reservations. */
private fun collectAfter(gateway: CopyBookingService, bookings: List<Booking>): () -> Any? =
    { gateway.copies.persistAndNotify(System.currentTimeMillis(), bookings, bookings) }
