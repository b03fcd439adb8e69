/*
 * Fetches statistics for non-cancelled reservations and turns each entry into a MonthStats keyed
 * by the start of its month. Status, parse and "data" handling match the other schedule loaders.
 * Each entry's date is parsed either as a strict calendar date or as an ISO timestamp. Entries
 * whose date fails both are dropped rather than failing the whole list.
 */
package app.bookings.dto

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.api2.ResponseParseException
import app.auth.ApiScope
import app.auth.NetworkException
import app.booking4.MonthStats
import common.Money
import common.DateUtils.calendarAt
import common.DateUtils.startOfMonth
import app.errors.ApiException
import app.errors.ErrorCode
import kotlinx.serialization.json.JsonNull
import messaging.support.MessagingUtils
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class ReservationStatsLoader(
    private val repository: DoorHost,
) {

    suspend operator fun invoke(scope: ApiScope): List<MonthStats> {
        val request = ApiRequest(
            path = "/api/user/reservations-stats?cancelled=0",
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
        // A date of exactly ten characters is parsed as yyyy-MM-dd, and any other length goes to
        // the ISO timestamp parser. A failure either way returns null from mapNotNull, which drops
        // that entry.
        return DataFetcher.lazyValue.decodeFromJsonElement(ReservationStats.serializer(), data).stats
            .mapNotNull { item ->
                val key = item.date
                    .let { text ->
                        if (text.length == 10) {
                            // Plain dates must match yyyy-MM-dd exactly
                            val position = ParsePosition(0)
                            // Locale.ROOT keeps the digit and field parsing independent of the
                            // device locale.
                            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                            format.calendar = calendarAt(0L)
                            // Non-lenient parsing rejects out-of-range fields such as month 13
                            // instead of rolling them into the next year.
                            format.isLenient = false
                            // The parse must consume all ten characters; one that stops earlier
                            // yields null through the index check.
                            format.parse(text, position)
                                ?.takeIf { position.index == text.length }
                                ?.time
                        } else runCatching { MessagingUtils.parseIsoTimestamp(text) }.getOrNull()
                    }
                    ?: return@mapNotNull null
                // A missing reservation count becomes 0 and a missing sum becomes ZERO. The
                // discounted amount falls back to the plain sum, then to ZERO.
                MonthStats(
                    month = startOfMonth(key),
                    reservations = item.reservations ?: 0,
                    sum = item.sum.toCents() ?: Money.ZERO,
                    paid = item.sumWithSale.toCents()
                        ?: item.sum.toCents()
                        ?: Money.ZERO,
                )
            }
    }
}
