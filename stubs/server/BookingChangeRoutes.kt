/*
 * Stand-in for the app's backend, written for this project (not the real service): prolonging a
 * booking (ProlongationClient's /api/prolongation/options and /api/prolongation/prolong). The
 * options are the lengths, every 30 minutes, by which the booking can grow at its end ("forward")
 * or its start ("backward") while the room is open, free and the new start not past, each with its
 * price in roubles; the prolongation moves the booking's end or start at once and bills what it
 * adds on the booking's own receipt ("R<id>", type "prolong" or "prolongBack"), paid as a booking
 * is (PaymentRoutes.kt). Every answer is computed from the bookings in State.
 */
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The start of the time [minutes] long that prolonging [r] in [direction] adds; null for an unknown direction. */
private fun Reservation.addedStart(direction: String, minutes: Int): Long? = when (direction) {
    "forward" -> start + duration * 60_000L
    "backward" -> start - minutes * 60_000L
    else -> null
}

/** The price in roubles of adding [minutes] to [r] in [direction], or null when that time can't be had. */
private fun State.prolongationPrice(r: Reservation, direction: String, minutes: Int): Double? {
    val from = r.addedStart(direction, minutes) ?: throw ApiError(400, "bad direction", 400)
    if (from < clock() || !isFree(r.roomId, from, minutes, r)) return null
    return priceOf(r.roomId, from, minutes, r.persons)
}

private fun State.prolongable(call: Call): Reservation {
    val id = (call.query["id"] ?: (call.body["id"] as? JsonPrimitive)?.content)?.toLongOrNull() ?: throw ApiError(400, "bad id", 400)
    val r = reservations.firstOrNull { it.id == id && it.owner == call.requireUserPhone() } ?: throw ApiError(301, "no such reservation", 404)
    if (r.canceled) throw ApiError(306, "the booking is cancelled")
    return r
}

fun bookingChangeRoutes(state: State): List<Route> = listOf(
    // ?id=&direction= → {"<minutes>": "<roubles>", …} for each length up to the first that can't be had.
    Route("GET", "/api/prolongation/options") { call ->
        val r = state.prolongable(call)
        val direction = call.param("direction")
        val prices = (30 until 17 * 60 step 30).asSequence().map { it to state.prolongationPrice(r, direction, it) }.takeWhile { it.second != null }
        Envelope.ok(JsonObject(prices.associate { (minutes, price) -> minutes.toString() to JsonPrimitive("%.2f".format(java.util.Locale.ROOT, price)) }))
    },
    // ProlongRequest {duration, id, direction} → {id}: the receipt that bills the added time.
    Route("POST", "/api/prolongation/prolong") { call ->
        val r = state.prolongable(call)
        val direction = call.bodyString("direction")
        val minutes = (call.body["duration"] as? JsonPrimitive)?.content?.toIntOrNull()?.takeIf { it > 0 && it % 30 == 0 } ?: throw ApiError(400, "bad duration", 400)
        state.prolongationPrice(r, direction, minutes) ?: throw ApiError(303, "the room is taken at that time")
        if (direction == "backward") r.start -= minutes * 60_000L
        r.duration += minutes
        r.movement = if (direction == "backward") "prolongBack" else "prolong"
        log("prolonged booking ${r.id} $direction by $minutes min; ${"%.2f".format(java.util.Locale.ROOT, state.dueOf(r))} due")
        Envelope.ok(buildJsonObject { put("id", r.id) })
    },
)
