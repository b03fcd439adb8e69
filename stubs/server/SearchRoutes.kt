/*
 * Stand-in for the app's backend, written for this project: the room search (POST /api/search)
 * that app.search2.SearchRepository sends, with the body ProfileCallback.buildQueryJson builds
 * and the hits ProfileCallback.parseRoomQuery reads. Every answer is computed from the seed and the
 * bookings in memory: open, rentable rooms of open places that fit the persons and the area
 * bounds; with a start and a duration, a room free for that time is a result priced for it, and a
 * busy one becomes a fuzzy result at the nearest free start within two hours.
 */
package stubs.server

import kotlin.math.abs
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

/** Whether the room has no booking (other than a cancelled one) overlapping [start, start+minutes). */
private fun State.isFree(roomId: Int, start: Long, minutes: Int): Boolean {
    val end = start + minutes * 60_000L
    return reservations.none { !it.canceled && it.roomId == roomId && it.start < end && it.start + it.duration * 60_000L > start }
}

/** Amounts travel as decimal roubles, as ProfileCallback reads them with getAmountInMinorUnits. */
private fun roubles(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

fun searchRoutes(state: State): List<Route> = listOf(
    Route("POST", "/api/search") { call ->
        val body = call.body
        val persons = (body.int("persons") ?: 1).coerceAtLeast(1)
        val start = body.long("start")
        val duration = body.int("duration") ?: if (start != null) 60 else null
        val minArea = body.int("minArea") ?: 0
        val maxArea = body.int("maxArea") ?: 0
        val candidates = state.rooms.filter { r ->
            val place = state.place(r.place)
            place != null && !place.closed && r.rentable && !r.closed && r.kind != "parking" &&
                (r.capacity == null || r.capacity >= persons) &&
                (minArea <= 0 || (r.area ?: 0.0) >= minArea) &&
                (maxArea <= 0 || (r.area ?: Double.MAX_VALUE) <= maxArea)
        }
        val results = ArrayList<JsonObject>()
        val fuzzy = ArrayList<JsonObject>()
        for (r in candidates) {
            val low = r.prices.hourly.minOfOrNull { it.price }
            val high = r.prices.hourly.maxOfOrNull { it.price }
            // Rooms that fit the persons more closely weigh more.
            val weight = 1.0 / (1 + ((r.capacity ?: persons) - persons))
            fun hit(at: Long?) = buildJsonObject {
                put("room", r.id)
                if (low != null && high != null) {
                    put("priceFrom", roubles(low))
                    put("priceTo", roubles(high))
                    if (duration != null) put("sum", roubles(low * duration / 60.0))
                }
                put("weight", weight)
                if (at != null) put("start", State.iso(at))
            }
            if (start == null || duration == null) {
                results.add(hit(null))
            } else if (state.isFree(r.id, start, duration)) {
                results.add(hit(null))
            } else {
                // The nearest free start in half-hour steps up to two hours either way.
                val nearby = (-4..4).filter { it != 0 }.sortedBy { abs(it) }
                    .map { start + it * 30 * 60_000L }
                    .firstOrNull { state.isFree(r.id, it, duration) }
                if (nearby != null) fuzzy.add(hit(nearby))
            }
        }
        Envelope.ok(buildJsonObject {
            put("results", JsonArray(results))
            put("fuzzyResults", JsonArray(fuzzy))
        })
    },
)
