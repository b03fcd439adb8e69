/*
 * Supplies the minimum reservation gaps, read from the site-variables endpoint with the guest
 * fetcher and kept in memory for fifteen minutes. The mutex makes concurrent callers wait for a
 * single fetch and then share its result. The load and refresh extensions use the fetchers (load
 * sends through their transports, DataFetcher.http) and the store; CallApiContinuation kind 1
 * saves a schedule through the store. BookingViewModel builds it on the container's plain and
 * authorized fetchers and its schedule store, with the authorizing interceptor as sessionSource.
 *
 * Joined to the classes main has for these roles: the fetchers are DataFetcher (fetchData gives the
 * "data" member), the gap is schedule.RoomInfo (roomNr the room gap, roomName the parking gap, as
 * StoredSchedule keeps them) and the store is the schedule-file ScheduleCache.
 */
package app.schedule3

import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.AuthInterceptor
import app.persistence.ScheduleCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import schedule.RoomInfo
import java.io.IOException

class ScheduleRepository(
    val guest: DataFetcher,
    val authorized: DataFetcher,
    // Java (CallApiContinuation) reads it as a field.
    @JvmField val store: ScheduleCache,
) {
    private val gapMutex = Mutex()
    /**
     * Holds the fetch time in milliseconds with its gap; it is null until the first fetch and only
     * touched under gapMutex.
     */
    private var cachedGap: Pair<Long, RoomInfo>? = null

    suspend fun getReservationGap(): RoomInfo = gapMutex.withLock {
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
            RoomInfo(
                roomName = (parking ?: 0).coerceAtLeast(0),
                roomNr = (vars ?: 0).coerceAtLeast(0)
            )
        } catch (_: IOException) {
            // Fall back to the last known gap, or no gap
            cachedGap?.second ?: RoomInfo(0, 0)
        }

        // A fallback value is also stamped with now, so after a network failure no retry happens
        // for another fifteen minutes.
        cachedGap = now to gap
        gap
    }

    private companion object {
        const val GAP_CACHE_MS = 15 * 60 * 1000L
    }

    /**
     * Where session-mode loads (place id -1) get the signed-in scope; without one they count as
     * signed out.
     */
    var sessionSource: AuthInterceptor? = null
}
