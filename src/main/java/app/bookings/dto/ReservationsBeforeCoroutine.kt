/*
 * Loads one page of the user's reservations that start before a given timestamp, and returns them
 * with a cursor for the next older page. execute formats the bound, fetches up to 50 intervals
 * through fetchIntervals and keeps those starting before the bound through bookingsBefore. It may
 * fetch once more with a page size of 200. A next cursor is produced only when the page came back
 * full.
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

class ReservationsBeforeCoroutine(
    private val before: Long,
    private val gateway: CopyBookingService,
) {
    suspend fun ApiScope.execute(): BookingsResult {
        val cursor = ResponseMapper.formatUtcTimestamp(before)
        var size = 50
        var items = fetchIntervals("/api/user/reservations?before=$cursor&limit=$size")
        var bookings = bookingsBefore(items, before)
        // A full page whose oldest entry lies right at the cursor is fetched again with a larger page.
        if (items.size == size && bookings.minOfOrNull { it.start }?.let { it + 1 } == before) {
            size = 200
            items = fetchIntervals("/api/user/reservations?before=$cursor&limit=$size")
            bookings = bookingsBefore(items, before)
        }
        // The cursor always stays below the bound, so paging moves forward: with oldest start 1000
        // and before 5000 it is 1001, and with oldest start 4999 it is min(5000, 4999) = 4999.
        val nextCursor = bookings
            .minOfOrNull { it.start }
            ?.takeIf { items.size == size }
            ?.let { minOf(it + 1, before - 1) }
        // Room codes are cleared on every returned booking.
        return BookingsResult(bookings.map { it.copy(roomCode = null) }, nextCursor)
    }
    private suspend fun ApiScope.fetchIntervals(path: String): List<BookingDTO> {
        val response = fetcher.transport.fetchData(ApiRequest(path = path, maxSize = 4194304))
        if (response.statusCode == 404) {
            throw ApiException(ErrorCode.NOT_FOUND)
        }
        // A 404 becomes NOT_FOUND, while any status of 500 or above is raised as a
        // FormatException.
        if (response.statusCode >= 500) {
            throw FormatException()
        }
        val json = try {
            ProfileCallback.parseResponse(response)
        } catch (e: app.api2.ApiException) {
            throw ResponseMapper.toFailure(e)
        }
        // A missing or JSON-null data field is treated as a NetworkException.
        val element = json["data"]?.takeIf { it != JsonNull } ?: throw NetworkException()
        return DataFetcher.json.decodeFromJsonElement(UserReservationsDto.serializer(), element).intervals
    }
    private fun bookingsBefore(items: List<BookingDTO>, before: Long): List<Booking> =
        items.mapNotNull { it.toModel() }.filter { it.start < before }
}
