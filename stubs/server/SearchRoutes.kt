/*
 * Stand-in for the app's backend, written for this project: the room search (POST /api/search)
 * that app.search2.SearchRepository sends, with the body ProfileCallback.buildQueryJson builds
 * and the hits ProfileCallback.parseRoomQuery reads. Every answer is computed from the seed and the
 * bookings in memory: open, rentable rooms of open places that fit the persons and the area
 * bounds; with a start and a duration, a room free for that time is a result priced for it, and a
 * busy one becomes a fuzzy result at the nearest free start within two hours. The filters (feature
 * id → option ids, the seed's searchFeatures that /api/site-variables lists) keep the rooms that
 * have every chosen option.
 */
package stubs.server

import kotlin.math.abs
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** A search filter of the seed, as /api/site-variables lists it in "features" (SearchFiltersLoader). */
@Serializable
class SeedFeature(
    val name: String, val group: Int? = null, val order: Int = 0, val important: Boolean = false,
    val multiselect: Boolean = false, val desc: String? = null, val values: List<SeedFeatureValue> = emptyList(),
)

@Serializable
class SeedFeatureValue(val id: Int, val name: String)

private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

/** Amounts travel as decimal roubles, as ProfileCallback reads them with getAmountInMinorUnits. */
private fun roubles(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

fun searchRoutes(state: State): List<Route> = listOf(
    // CategoryRepository's server list (SessionAction kind 1): the seed's categories.
    Route("GET", "/api/categories") { _ -> Envelope.ok(JsonArray(state.seed.searchCategories)) },
    Route("POST", "/api/search") { call ->
        val body = call.body
        val persons = (body.int("persons") ?: 1).coerceAtLeast(1)
        val start = body.long("start")
        val duration = body.int("duration") ?: if (start != null) 60 else null
        val minArea = body.int("minArea") ?: 0
        val maxArea = body.int("maxArea") ?: 0
        val filters = (body["filters"] as? JsonObject).orEmpty().mapValues { (_, v) -> (v as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.intOrNull } }
        val candidates = state.rooms.filter { r ->
            val place = state.place(r.place)
            place != null && !place.closed && r.rentable && !r.closed && r.kind != "parking" &&
                (r.capacity == null || r.capacity >= persons) &&
                (minArea <= 0 || (r.area ?: 0.0) >= minArea) &&
                (maxArea <= 0 || (r.area ?: Double.MAX_VALUE) <= maxArea) &&
                filters.all { (feature, options) -> r.features[feature].orEmpty().containsAll(options) }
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
