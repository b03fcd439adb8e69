/*
 * Supplies the minimum reservation gaps, read from the site-variables endpoint with the guest
 * fetcher and kept in memory for fifteen minutes. The mutex makes concurrent callers wait for a
 * single fetch and then share its result. The load and refresh extensions use the other clients,
 * the store and the session source.
 */
package app.schedule3

import app.api2.ApiClientFetcher
import app.api2.ApiRequest
import app.api2.FormatException
import app.auth.SessionTokenSource
import app.model.ReservationGap
import app.store.ScheduleCacheStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import java.io.IOException

class ScheduleRepository(
    val guest: ApiClientFetcher,
    val authorized: ApiClientFetcher,
    val store: ScheduleCacheStore,
    val sessionSource: SessionTokenSource?
) {
    private val gapMutex = Mutex()
    /**
     * Holds the fetch time in milliseconds with its gap; it is null until the first fetch and only
     * touched under gapMutex.
     */
    private var cachedGap: Pair<Long, ReservationGap>? = null

    suspend fun getReservationGap(): ReservationGap = gapMutex.withLock {
        val now = System.currentTimeMillis()
        cachedGap?.let { (timestamp, gap) ->
            if (now - timestamp in 0L until GAP_CACHE_MS) return@withLock gap
        }

        val gap = try {
            val env = guest.fetchData(ApiRequest(path = "/api/site-variables"))
            val root = env as? JsonObject ?: throw FormatException()
            // A missing or non-integer value becomes 0, and negatives are clamped, so -5 becomes
            // 0.
            val vars = (root["minReservationsGap"] as? JsonPrimitive)?.intOrNull
            val parking = (root["minReservationsGapParking"] as? JsonPrimitive)?.intOrNull
            ReservationGap(
                main = (vars ?: 0).coerceAtLeast(0),
                parking = (parking ?: 0).coerceAtLeast(0)
            )
        } catch (_: IOException) {
            // Fall back to the last known gap, or the defaults
            cachedGap?.second ?: ReservationGap()
        }

        // A fallback value is also stamped with now, so after a network failure no retry happens
        // for another fifteen minutes.
        cachedGap = now to gap
        gap
    }

    private companion object {
        const val GAP_CACHE_MS = 15 * 60 * 1000L
    }
}
