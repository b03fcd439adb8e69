/*
 * Stand-in for the app's backend, written for this project (not the real service): prolonging a
 * booking (ProlongationClient's /api/prolongation/options and /api/prolongation/prolong, and the
 * dynamic-options and dynamic-prolong of a room prolongation link). The
 * options are the lengths, every 30 minutes, by which the booking can grow at its end ("forward")
 * or its start ("backward") while the room is open, free and the new start not past, each with its
 * price in roubles; the prolongation moves the booking's end or start at once and bills what it
 * adds on the booking's own receipt ("R<id>", type "prolong" or "prolongBack"), paid as a booking
 * is (PaymentRoutes.kt). The repeat plan (OrderApi.repeatOrder, /api/repeat-orders:
 * RepeatOrdersBody → RepeatOrdersDTO) names, by position, each repeat of the target that the room
 * can't take (closed, taken, or overlapping a line of the cart sent with it); it makes no orders.
 * Every answer is computed from the bookings in State.
 */
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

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

private fun State.prolongable(call: Call, given: String? = call.query["id"] ?: (call.body["id"] as? JsonPrimitive)?.content): Reservation {
    val id = given?.toLongOrNull() ?: throw ApiError(400, "bad id", 400)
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
    // ProlongationCommand {id, min, direction} → {id}: the receipt that bills the added time.
    Route("POST", "/api/prolongation/prolong") { call ->
        val r = state.prolongable(call)
        val direction = call.bodyString("direction")
        val minutes = (call.body["min"] as? JsonPrimitive)?.content?.toIntOrNull()?.takeIf { it > 0 && it % 30 == 0 } ?: throw ApiError(400, "bad min", 400)
        state.prolongationPrice(r, direction, minutes) ?: throw ApiError(303, "the room is taken at that time")
        if (direction == "backward") r.start -= minutes * 60_000L
        r.duration += minutes
        r.movement = if (direction == "backward") "prolongBack" else "prolong"
        r.orderedAt = state.clock()
        log("prolonged booking ${r.id} $direction by $minutes min; ${"%.2f".format(java.util.Locale.ROOT, state.dueOf(r))} due")
        Envelope.ok(buildJsonObject { put("id", r.id) })
    },
    // The room prolongation of a /dynamic-prolong/<id> link (ProlongationClient, PaymentSettler):
    // <id> → {reservation {start (ms), duration}, options {"<minutes>": "<roubles>", …}, roomName},
    // the same forward lengths as above; an unknown booking is error 301 (no options).
    Route("GET", "/api/prolongation/dynamic-options/", prefix = true) { call ->
        val r = state.prolongable(call, call.path.substringAfterLast('/'))
        val prices = (30 until 17 * 60 step 30).asSequence().map { it to state.prolongationPrice(r, "forward", it) }.takeWhile { it.second != null }
        Envelope.ok(buildJsonObject {
            put("reservation", buildJsonObject { put("start", r.start); put("duration", r.duration) })
            put("options", JsonObject(prices.associate { (minutes, price) -> minutes.toString() to JsonPrimitive("%.2f".format(java.util.Locale.ROOT, price)) }))
            put("roomName", state.room(r.roomId)?.name)
        })
    },
    // DynamicProlongRequest {invoiceitemsId, duration, reservationId} → {id}: the booking grows at
    // its end at once, its receipt ("R<id>", type "prolong") bills the added time.
    Route("POST", "/api/prolongation/dynamic-prolong") { call ->
        val r = state.prolongable(call, (call.body["reservationId"] as? JsonPrimitive)?.content)
        val minutes = (call.body["duration"] as? JsonPrimitive)?.content?.toIntOrNull()?.takeIf { it > 0 && it % 30 == 0 } ?: throw ApiError(400, "bad duration", 400)
        state.prolongationPrice(r, "forward", minutes) ?: throw ApiError(303, "the room is taken at that time")
        r.duration += minutes
        r.movement = "prolong"
        r.orderedAt = state.clock()
        log("prolonged booking ${r.id} by $minutes min (link); ${"%.2f".format(java.util.Locale.ROOT, state.dueOf(r))} due")
        Envelope.ok(buildJsonObject { put("id", r.id) })
    },
    // RepeatOrdersBody {target: CartQuery (start in seconds), repeatState {repeatCount,
    // intervalRange, intervalType: days|weeks|months}, queries} → {orders: [], conflicts: [{position, message}]}.
    Route("POST", "/api/repeat-orders") { call ->
        call.requireUserPhone()
        fun JsonObject.num(key: String) = (this[key] as? JsonPrimitive)?.content?.toLongOrNull() ?: throw ApiError(400, "missing field $key", 400)
        val target = call.body["target"]?.jsonObject ?: throw ApiError(400, "missing field target", 400)
        val repeat = call.body["repeatState"]?.jsonObject ?: throw ApiError(400, "missing field repeatState", 400)
        val room = target.num("room").toInt()
        val minutes = target.num("duration").toInt()
        val first = java.time.Instant.ofEpochSecond(target.num("start")).atZone(state.zone)
        val cart = call.body["queries"]?.jsonArray.orEmpty().map { it.jsonObject }
        val every = repeat.num("intervalRange")
        val unit = when ((repeat["intervalType"] as? JsonPrimitive)?.content) {
            "days" -> java.time.temporal.ChronoUnit.DAYS
            "weeks" -> java.time.temporal.ChronoUnit.WEEKS
            "months" -> java.time.temporal.ChronoUnit.MONTHS
            else -> throw ApiError(400, "bad intervalType", 400)
        }
        Envelope.ok(buildJsonObject {
            putJsonArray("orders") {}
            putJsonArray("conflicts") {
                (1..repeat.num("repeatCount").toInt()).forEach { n ->
                    val start = first.plus(n * every, unit).toInstant().toEpochMilli()
                    val end = start + minutes * 60_000L
                    val message = when {
                        state.priceOf(room, start, minutes, 1) == null -> "the room is closed at that time"
                        !state.isFree(room, start, minutes) -> "the room is taken at that time"
                        cart.any { it.num("room").toInt() == room && it.num("start") * 1000 < end && it.num("start") * 1000 + it.num("duration") * 60_000L > start } -> "already in the cart"
                        else -> null
                    }
                    if (message != null) add(buildJsonObject { put("position", n - 1); put("message", message) })
                }
            }
        })
    },
)
