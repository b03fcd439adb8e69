/*
 * Loads a schedule window from the server, splits its intervals into the others' (freeSlots) and
 * the user's own (parkingSlots),
 * attaches the reservation gap, and caches a reduced copy while the window has not ended. A place
 * id of -1 switches to session mode, which requires allowCache and a current session. Network,
 * format, auth and API failures are all rethrown as AppException kinds.
 */
package app.schedule3

import app.api2.DataFetcher
import app.api2.ApiException
import app.api2.ApiRequest
import app.api2.FormatException
import app.auth.ApiScope
import app.auth.NetworkException
import app.buffer.ProfileCallback
import app.domain.AppException
import app.domain.CachedResult
import app.domain.ErrorKind
import app.domain.ScheduleResponse
import app.model.ScheduleWindow
import app.model.TimeSlot
import app.common.BookingUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonNull
import java.io.IOException

internal suspend fun ScheduleRepository.load(
    placeId: Int,
    allowCache: Boolean,
    window: ScheduleWindow,
    placeIds: List<Int>
): ScheduleResponse {
    // A place id of -1 loads the given places through the current session
    val session: ApiScope?
    if (placeId != -1) {
        session = null
    } else {
        // In session mode, allowCache false is rejected before any session lookup.
        if (!allowCache) throw AppException(ErrorKind.SIGNED_OUT)
        session = sessionSource?.currentSession() ?: throw AppException(ErrorKind.SIGNED_OUT)
    }

    val result = try {
        coroutineScope {
            // Inside coroutineScope, a failure of either request cancels the other and reaches the
            // catches below.
            val gap = async { getReservationGap() }
            // Without a session, allowCache also picks the authorized fetcher over the guest one.
            val client = session?.api ?: (if (allowCache) authorized else guest).http
            // The start is divided by 1000, so a window starting at 90000 ms is sent as start=90.
            val path = "/api/schedule?start=" + window.start / 1000 + "&days=" + window.days +
                "&place=" + placeId + "&v=2"
            // 4194304 bytes is 4 × 1024 × 1024.
            val response = client.send(ApiRequest(path = path, maxSize = 4194304))
            if (response.statusCode == 404) throw AppException(ErrorKind.NOT_FOUND)
            if (response.statusCode >= 500) throw AppException(ErrorKind.SERVICE_UNAVAILABLE)
            // A missing or JSON-null data field is treated as a format error, which becomes
            // SERVICE.
            val data = ProfileCallback.parseResponse(response)["data"]
                ?.takeIf { it != JsonNull } ?: throw FormatException()
            val schedule = DataFetcher.json.decodeFromJsonElement(ScheduleDTOSerializer, data)
            val freeSlots = ArrayList<TimeSlot>()
            val parkingSlots = ArrayList<TimeSlot>()
            for (interval in schedule.intervals) {
                // Only session mode filters intervals by placeIds.
                if (placeId == -1 && !placeIds.contains(interval.roomId)) continue
                val slot = interval.toInterval(allowCache, false) ?: continue
                // When allowCache is false, the user's own intervals stay in the free list.
                if (allowCache && BookingUtils.isTruthy(interval.isOwned)) {
                    parkingSlots.add(slot)
                    continue
                }
                freeSlots.add(slot)
            }
            ScheduleResponse(freeSlots, parkingSlots, gap.await())
        }
    } catch (_: NetworkException) {
        throw AppException(ErrorKind.SIGNED_OUT)
    } catch (e: ApiException) {
        val kind = when (e.code) {
            // An ApiException with code 300 means signed out; codes other than 300 and 404 map to
            // SERVICE.
            300 -> ErrorKind.SIGNED_OUT
            404 -> ErrorKind.NOT_FOUND
            else -> ErrorKind.SERVICE
        }
        throw AppException(kind)
    } catch (_: FormatException) {
        throw AppException(ErrorKind.SERVICE)
    } catch (_: SerializationException) {
        throw AppException(ErrorKind.SERVICE)
    } catch (_: IOException) {
        throw AppException(ErrorKind.NO_CONNECTION)
    }

    val now = System.currentTimeMillis()
    if (window.end > now) {
        // The cached copy keeps only the basic slot data
        val slots = (result.freeSlots + result.parkingSlots)
            .map { TimeSlot(it.roomId, it.start, it.end, null, null) }
            .sorted()
        val stripped = ScheduleResponse(slots, result.gap)
        try {
            val entry = CachedResult(stripped, now)
            if (session != null) {
                // A null result from withUser is reported as signed out, and the early return
                // skips the session-free save.
                session.withUser { store.writeCachedSchedule(placeId, window, entry, placeIds) }
                    ?: throw AppException(ErrorKind.SIGNED_OUT)
                return result
            }
            store.writeCachedSchedule(placeId, window, entry, emptyList<Int>())
        } catch (_: IOException) {
            // Failing to write the cache does not fail the load
        }
    }
    // The caller gets the full result, not the reduced cached copy.
    return result
}
