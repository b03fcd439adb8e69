/*
 * Fetches the schedule item for an access code and returns its timestamp. The code is URL-encoded
 * into the query, and the response goes through the scope's transport. A 404 becomes NOT_FOUND,
 * any 5xx becomes FormatException, parse errors are converted through toFailure, and a missing or
 * JSON-null "data" raises NetworkException. The data element is decoded as TimestampDto.
 */
package app.bookings.dto

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.api2.ResponseParseException
import app.auth.ApiScope
import app.auth.NetworkException
import app.booking4.AccessCode
import app.errors.ApiException
import app.errors.ErrorCode
import kotlinx.serialization.json.JsonNull
import java.net.URLEncoder

class ScheduleItemByCodeLoader(
    private val address: AccessCode,
    private val repository: DoorHost,
) {

    suspend operator fun invoke(scope: ApiScope): Long {
        // Encoding keeps characters such as '&' or '=' in the code from splitting the query
        // string.
        val code = URLEncoder.encode(address.value, "UTF-8")
        val request = ApiRequest(
            path = "/api/schedule-item?code=" + code,
            maxSize = 4194304,
        )
        val response = scope.fetcher.transport.fetchData(request)
        if (response.statusCode == 404) throw ApiException(ErrorCode.NOT_FOUND)
        if (response.statusCode >= 500) throw FormatException()

        val root = try {
            DataFetcher.limiter.run { response.parseResponse() }
        } catch (e: ResponseParseException) {
            throw e.toFailure()
        }
        val data = root["data"]
            ?.takeUnless { it == JsonNull }
            ?: throw NetworkException()
        val timestamp = DataFetcher.lazyValue
            .decodeFromJsonElement(TimestampDto.serializer(), data)
            .timestamp

        // A null, zero or negative timestamp is reported as NOT_FOUND, the same as a 404.
        if (timestamp != null && timestamp > 0L) return timestamp
        throw ApiException(ErrorCode.NOT_FOUND)
    }
}
