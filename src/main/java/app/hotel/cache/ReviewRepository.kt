/*
 * Fetches room reviews from a public or signed-in API, parses them and keeps them in a shared
 * in-memory cache keyed by CacheKey. getCachedReviews and fetchFirstReview build a key from the
 * current token and device id and go through fetchReviews, which stores results under a lock. A
 * generation counter, bumped by clearCache and evictRoom, stops a fetch that overlapped an
 * invalidation from storing its data. Every API call passes through callApi, which turns transport
 * and service errors into ReviewWarning.
 */
package app.hotel.cache

import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.DataFetcher
import app.api2.FormatException
import app.auth.NetworkException
import app.booking5.FetchAction
import app.container.ElapsedClockSupplier
import app.geo.Review
import app.helpers.AppHelpers
import app.persistence.DefaultValueProvider
import app.review.ReviewWarning
import app.review.WarningKind
import app.sync.TimedAction
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.IOException

class ReviewRepository internal constructor(
    private val publicAPI: DataFetcher,
    private val authorizedAPI: DataFetcher,
    private val tokenProvider: FetchAction,
    private val deviceIdProvider: DefaultValueProvider,
) {
    /**
     * Guards both cache and generation; every read and write of either happens inside synchronized
     * on this object.
     */
    private val lock = Any()
    private val cache = LinkedHashMap<CacheKey, CacheEntry>()
    private var generation = 0L

    private val nowMillis: ElapsedClockSupplier = ElapsedClockSupplier

    suspend fun fetchReviews(key: CacheKey): List<Review> {
        // Captured before the network call; if clearCache or evictRoom runs meanwhile (generation
        // going from 4 to 5, say), the check below sees a mismatch and the result is returned but
        // not cached.
        val snapshotGeneration = synchronized(lock) { generation }
        // A key with an account goes through authorizedAPI, and the same test is passed on to
        // parseReview.
        val api = if (key.account != null) authorizedAPI else publicAPI
        val request = ApiRequest(
            path = "/api/reviews?room=${key.room}",
            baseUrl = key.language,
        )
        val result = callApi { api.fetchData(request) }
        val obj = result as? JsonObject ?: throw ReviewWarning(WarningKind.SERVICE, null)
        // A reply with no object under the room number yields an empty list rather than an error.
        val payload = obj[key.room.toString()] as? JsonObject ?: emptyMap()
        val reviews = payload.entries.mapNotNull { (id, element) ->
            val parsedId = id.toLongOrNull() ?: return@mapNotNull null
            val raw = element as? JsonObject ?: return@mapNotNull null
            AppHelpers.parseReview(raw, parsedId, key.account != null)
        }
        synchronized(lock) {
            // Only cache the result if the cache was not invalidated while fetching.
            if (snapshotGeneration == generation) {
                val now = nowMillis()
                // Expired entries are pruned only here, when a result is stored.
                cache.values.removeAll { TimedAction(now, 1)(it) as Boolean }
                cache[key] = CacheEntry(now, reviews)
            }
        }
        return reviews
    }

    suspend fun fetchFirstReview(room: Int): Review? {
        val account = tokenProvider()
        if (account == null) {
            throw ReviewWarning(WarningKind.SIGNED_OUT, null)
        }

        val key = CacheKey(room, account as String, deviceIdProvider() as String)
        return fetchReviews(key).firstOrNull { it.isOwn }
    }

    suspend fun getCachedReviews(room: Int): List<Review> {
        val account = tokenProvider()

        val key = CacheKey(room, account as String?, deviceIdProvider() as String)
        val cached = synchronized(lock) { cache[key] }
        if (cached != null) {
            // Cached reviews are served for up to five minutes.
            val age = nowMillis() - cached.createdAt
            // An entry created at 1000 is served through 300999 and refetched from 301000; a
            // negative age also forces a refetch.
            if (age in 0L until 300_000L) {
                return cached.reviews
            }
        }

        return fetchReviews(key)
    }

    suspend fun submitReview(room: Int, rating: Double, text: String) {
        val token = tokenProvider()
        if (token == null) {
            throw ReviewWarning(WarningKind.SIGNED_OUT, null)
        }

        val request = buildJsonObject {
            put("roomId", room)
            put("rating", rating)
            put("text", text)
        }

        try {
            callApi { authorizedAPI.fetchData(ApiRequest("/api/reviews", request.toString())) }
        } finally {
            // Evicts in finally so the room's cached lists are dropped whether the submit succeeds
            // or throws.
            evictRoom(room)
        }
    }

    fun clearCache() {
        synchronized(lock) {
            generation++
            cache.clear()
        }
    }

    private fun evictRoom(room: Int) {
        synchronized(lock) {
            generation++
            cache.keys.removeAll { it.room == room }
        }
    }

    private suspend fun callApi(block: suspend () -> JsonElement?): JsonElement? = try {
        block()
    } catch (error: ApiException) {
        // Service-specific error codes.
        val warningKind = when (error.code) {
            300 -> WarningKind.SIGNED_OUT
            411 -> WarningKind.NEEDS_PASSPORT
            else -> WarningKind.REFUSED
        }
        throw ReviewWarning(warningKind, error.body)
    } catch (_: NetworkException) {
        throw ReviewWarning(WarningKind.SIGNED_OUT, null)
    } catch (_: FormatException) {
        throw ReviewWarning(WarningKind.SERVICE, null)
    } catch (_: IOException) {
        throw ReviewWarning(WarningKind.OFFLINE, null)
    }
}
