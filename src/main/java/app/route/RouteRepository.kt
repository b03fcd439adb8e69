/*
 * Loads a place's booking schedule off the main thread and, when the service cannot be reached,
 * falls back to stitching together per-day route results that are still current. loadWithRetry
 * calls queryAllRoutes, which calls queryRoute for the whole window and then for each day. The
 * companion converts time slots into minute-based blocks and resolves a favourite source into the
 * rooms and opening hours a schedule layout needs.
 */
package app.route

import app.components.FactItemViewFactory
import app.geo.Catalog
import app.utils.dayRange
import app.exception.ParcelException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import x1.j_2
import x1.k_2
import app.schedule3.ScheduleRepository
import app.schedule3.load
import app.schedule3.refresh
import app.schedule2.ScheduleMode
import app.model.ScheduleWindow
import app.geo.WorkingHours
import app.schedule.ScheduleOwner
import app.model.TimeSlot
import app.schedule.TimeWindow

class RouteRepository(private val gateway: ScheduleRepository) {

    /**
     * On success the snapshot is stamped with the current time. On failure the original exception
     * is rethrown unless a fallback result exists.
     */
    suspend fun loadWithRetry(request: ScheduleRequest, time: Long, mode: ScheduleMode): ScheduleSnapshot =
        try {
            ScheduleSnapshot(request, withContext(Dispatchers.IO) {
                gateway.load(request.placeID, request.signedIn, ScheduleWindow(request.window.start, request.window.days), request.favoriteRooms)
            }, System.currentTimeMillis())
        } catch (d: RouteException) {
            // Only connectivity errors fall back to the per-day results
            if (d.kind == ErrorKind.NO_CONNECTION || d.kind == ErrorKind.SERVICE_UNAVAILABLE) {
                val list = ArrayList(mode.expand(time))
                val e = queryAllRoutes(request, list)
                // The trailing true marks the snapshot as built from fallback results rather than
                // a fresh load, and it takes the result's own stamp.
                if (e != null) ScheduleSnapshot(request, e.route, e.stamp, true) else throw d
            } else throw d
        }

    /** The same load, under the name AccountSyncCoroutine calls it by. */
    suspend fun loadSnapshot(request: ScheduleRequest, time: Long, mode: ScheduleMode): ScheduleSnapshot =
        loadWithRetry(request, time, mode)

    /**
     * Returns null when nothing is found, when the result's stamp is not on today's date, or when
     * the slot has already ended, so expired data is never returned.
     */
    suspend fun queryRoute(request: ScheduleRequest, slot: TimeWindow): RouteResult? = withContext(
        Dispatchers.IO
    ) {
        gateway.refresh(request.placeID, ScheduleWindow(slot.start, slot.days), request.favoriteRooms)
    }?.takeIf { FactItemViewFactory.isSameDay(it.stamp, System.currentTimeMillis()) && slot.end > System.currentTimeMillis() }

    suspend fun queryAllRoutes(request: ScheduleRequest, days: ArrayList<Long>): RouteResult? {
        // A valid result for the whole window wins. Per-day queries are only tried when there are
        // at least two days.
        queryRoute(request, request.window)?.let { return it }
        if (days.size <= 1) return null
        val list = j_2.c1(days.map { dayRange(it) })
        // The return inside map leaves queryAllRoutes itself, so one missing day makes the whole
        // merge null instead of giving a partial route.
        val results: List<RouteResult> = list.map { day -> queryRoute(request, day) ?: return null }

        val myList : ArrayList<TimeSlot> = arrayListOf()
        results.forEach {
            myList.addAll(it.route.items)
        }

        // The merged stamp is the oldest per-day stamp, so the result is only as current as its
        // least recent part.
        return RouteResult(Route(j_2.c1(myList), j_2.n1(results).route.info), results.minOf {
            it.stamp
        })
    }

    companion object {

        fun addOverlapSlot(
            windowEnd: Long,
            windowStart: Long,
            baseMillis: Long,
            out: ArrayList<ScheduleBlock>,
            slotStart: Long,
            slotEnd: Long,
            kind: SeatState,
            reservationId: Long?,
            details: ScheduleOwner?,
        ) {
            if (slotStart < windowEnd && slotEnd > windowStart) {
                // Minutes are counted from baseMillis and truncated. For example, with baseMillis
                // 0, a time of 90_000 ms becomes minute 1. A block is added only when its end
                // minute is after its start minute.
                val startMinute = ((maxOf(slotStart, windowStart) - baseMillis) / 60_000L).toInt()
                val endMinute = ((minOf(slotEnd, windowEnd) - baseMillis) / 60_000L).toInt()
                if (startMinute < endMinute) {
                    out.add(
                        ScheduleBlock(
                            startMinute = startMinute,
                            endMinute = endMinute,
                            kind = kind,
                            reservationID = reservationId,
                            details = details,
                        )
                    )
                }
            }
        }

        fun resolveTarget(target: FavoriteSource, catalog: Catalog): ScheduleLayout? {
            val placeId: Int
            when (target) {
                is Center -> placeId = target.id
                is Room -> {
                    // A room that is missing, not rentable or closed yields no layout.
                    val room =
                        catalog.getRoomById(target.id)?.takeIf { it.isRentable && !it.isClosed }
                            ?: return null
                    placeId = room.placeId
                }

                is FavoriteRooms -> placeId = -1
                else -> throw ParcelException(8)
            }
            if (target is FavoriteRooms) {
                val list = target.favorites.resolveRooms(catalog)
                if (list.isNotEmpty()) {
                    val places = list.mapNotNull { catalog.getPlaceById(it.placeId) }
                    // Places are keyed by id, so several favourite rooms in the same place share
                    // one entry. The day spans the earliest opening minute to the latest closing
                    // minute of those places.
                    val map = places.associate { it.id to it.bookingHours }
                    return ScheduleLayout(
                        placeID = placeId,
                        rooms = list,
                        hours = WorkingHours(
                            map.values.minOf { it.openMinute },
                            map.values.maxOf { it.closeMinute }
                        ),
                        hoursByPlace = map,
                    )
                }
                return null
            }
            // A missing or closed place gives null, and so does an empty room list.
            val place = catalog.getPlaceById(placeId)?.takeIf { !it.isClosed } ?: return null
            val list = if (target is Room) {
                k_2.N0(catalog.getRoomById(target.id))
            } else catalog.getRentableRooms(place.id)
            return ScheduleLayout(place.id, list, place.bookingHours).takeIf { list.isNotEmpty() }
        }
    }
}
