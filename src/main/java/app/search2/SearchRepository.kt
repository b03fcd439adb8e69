/*
 * Runs a room availability search against the equipment's server and turns the reply into an
 * Availability. The query becomes a JSON request body, and the reply must be a JSON object. Its
 * "results" and "fuzzyResults" arrays are each parsed, and entries that fail to parse are dropped.
 * API and I/O failures are turned into ServiceException with an ErrorKind, so callers deal with
 * only one exception type.
 */
package app.search2

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.buffer.ProfileCallback
import app.chart.Availability
import app.chart.SearchQuery
import app.equipment.EquipmentId
import app.error.ErrorKind
import app.error.ServiceException
import app.model3.JsonObject
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class SearchRepository(private val api: DataFetcher) {

    @Throws(ServiceException::class)
    suspend fun search(query: SearchQuery, equipmentId: EquipmentId): Availability {
        try {
            val response = api.fetchDataOrNull(
                ApiRequest(
                    baseUrl = equipmentId.value,
                    path = "/api/search",
                    requestBody = ProfileCallback.buildQueryJson(query),
                    maxSize = 4_194_304,
                ),
            )

            if (response !is JsonObject) {
                throw FormatException()
            }

            // Each room must have an available booking only when the query constrains duration or
            // period; a query that sets just a period still turns this on.
            val requireAvailableBooking = query.durationMinutes != null || query.period != null

            val regular = ProfileCallback.getObjectList(response, key = "results")
                .mapNotNull { ProfileCallback.parseRoomQuery(it, fuzzy = false, requireAvailableBooking) }
            val fuzzy = ProfileCallback.getObjectList(response, key = "fuzzyResults")
                .mapNotNull { ProfileCallback.parseRoomQuery(it, fuzzy = true, requireAvailableBooking) }

            // Regular matches always come before fuzzy ones in the combined list.
            return Availability(regular + fuzzy)
        } catch (error: ApiException) {
            // A server-side rejection keeps its status code and body, while the I/O failures below
            // carry neither.
            throw ServiceException(ErrorKind.REFUSED, error.statusCode, error.body)
        } catch (error: IOException) {
            throw ServiceException(
                when (error) {
                    is UnknownHostException -> ErrorKind.NO_CONNECTION
                    is ConnectException -> ErrorKind.NO_CONNECTION
                    is SocketTimeoutException -> ErrorKind.NO_CONNECTION
                    else -> ErrorKind.SERVICE_FAILURE
                },
                null,
                null,
            )
        }
    }
}
