/*
 * Stand-in for the app's backend, written for this project (not the real service): the cart
 * review that app.cart3.ApiPricing asks for. The body is the cart as the app stores it (a JSON
 * list of app.persistence.CartRecord: id, room, place, start ms, duration, persons, carPlate?,
 * equipment), the reply cart.dto.ReviewDTO: the receipt of the whole cart, one receipt per line
 * (null for a line that can't be booked), the conflicts by line position, and for a conflicting
 * line the recommendations (start in seconds) of free slots nearby: the same room up to two hours
 * earlier or later, or another open room of the place at the same time.
 */
package stubs.server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

private class Line(val room: Int, val start: Long, val duration: Int, val persons: Int)

private fun JsonObject.num(key: String): JsonPrimitive = this[key] as? JsonPrimitive ?: throw ApiError(400, "cart line without $key", 400)

/** Why [line] can't be booked (the lines before it in the cart count as taken), or null. */
private fun State.problemOf(line: Line, before: List<Line>): String? {
    val room = room(line.room) ?: return "no such room"
    return when {
        room.closed || !room.rentable || place(room.place)?.closed == true -> "the room is closed"
        room.capacity != null && line.persons > room.capacity -> "too many persons for this room"
        line.start < clock() -> "the start is in the past"
        priceSegments(line.room, line.start, line.duration, line.persons) == null -> "the room is closed at that time"
        !isFree(line.room, line.start, line.duration) -> "the room is taken at that time"
        before.any { it.room == line.room && it.start < line.start + line.duration * 60_000L && line.start < it.start + it.duration * 60_000L } ->
            "the cart has this room twice at that time"
        else -> null
    }
}

fun cartRoutes(state: State): List<Route> = listOf(
    // The order (PaymentApi.checkoutCart / checkoutSchedule): CheckoutBody {queries: [CartQueryDTO,
    // start in seconds], method} → CheckoutReply {receipt: {id}}. Each query's slot is reserved for
    // the caller, unpaid; the receipt to pay ("R<id>", PaymentRoutes.kt) is the first booking's.
    // A slot that can't be booked refuses the whole order (error 302, its reason).
    Route("POST", "/api/pay/checkout") { call ->
        val phone = call.requireUserPhone()
        val queries = (call.body["queries"] as? JsonArray)?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "no queries", 400)
        val lines = queries.map {
            val o = it as? JsonObject ?: throw ApiError(400, "a query is not an object", 400)
            Line(o.num("room").intOrNull ?: throw ApiError(400, "bad room", 400),
                (o.num("start").longOrNull ?: throw ApiError(400, "bad start", 400)) * 1000,
                o.num("duration").intOrNull ?: throw ApiError(400, "bad duration", 400),
                o.num("persons").intOrNull ?: throw ApiError(400, "bad persons", 400))
        }
        lines.forEachIndexed { i, line -> state.problemOf(line, lines.take(i))?.let { throw ApiError(302, it) } }
        val made = lines.mapIndexed { i, line ->
            val stuff = ((queries[i] as JsonObject)["stuff"] as? JsonArray).orEmpty()
                .mapNotNull { e -> (e as? JsonObject)?.let { "${(it["kind"] as? JsonPrimitive)?.content}/${(it["type"] as? JsonPrimitive)?.content.orEmpty()}" } }
            // A parking line's car plate (its parkingCode) is the booking's comment, as the payment's plate form sets it.
            val plate = ((queries[i] as JsonObject)["parkingCode"] as? JsonPrimitive)?.takeIf { it.isString }?.content?.trim()?.ifEmpty { null }
            state.addReservation(line.room, line.start, line.duration, line.persons, phone, plate, stuff)
        }
        log("order by +7$phone: ${made.joinToString { "R${it.id}" }}, unpaid")
        Envelope.ok(buildJsonObject { putJsonObject("receipt") { put("id", made.first().id) } })
    },
    Route("POST", "/api/app/cart/review") { call ->
        call.requireUserPhone()
        val records = runCatching { Json.parseToJsonElement(call.rawBody) as JsonArray }.getOrElse { throw ApiError(400, "the cart is not a list", 400) }
        val lines = records.map {
            val o = it as? JsonObject ?: throw ApiError(400, "a cart line is not an object", 400)
            Line(
                o.num("room").intOrNull ?: throw ApiError(400, "bad room", 400),
                o.num("start").longOrNull ?: throw ApiError(400, "bad start", 400),
                o.num("duration").intOrNull ?: throw ApiError(400, "bad duration", 400),
                o.num("persons").intOrNull ?: throw ApiError(400, "bad persons", 400),
            )
        }
        val problems = lines.mapIndexed { i, line -> state.problemOf(line, lines.take(i)) }
        val receipts = lines.mapIndexed { i, line -> if (problems[i] == null) state.receiptJson(line.room, line.start, line.duration, line.persons) else null }
        Envelope.ok(buildJsonObject {
            val items = receipts.filterNotNull().flatMap { it["items"] as JsonArray }
            put("receipt", buildJsonObject { put("items", JsonArray(items)); putJsonArray("bonusPointsList") {} })
            put("orderReceipts", JsonArray(receipts.map { it ?: JsonNull }))
            putJsonArray("conflicts") {
                problems.forEachIndexed { i, p -> if (p != null) add(buildJsonObject { put("position", i); put("message", p); put("type", 1) }) }
            }
            putJsonObject("recommendations") {
                problems.forEachIndexed { i, p ->
                    if (p == null) return@forEachIndexed
                    val line = lines[i]
                    val room = state.room(line.room) ?: return@forEachIndexed
                    val others = lines.filterIndexed { j, _ -> j != i }
                    val candidates = (-4..4).filter { it != 0 }.sortedBy { kotlin.math.abs(it) }
                        .map { Line(line.room, line.start + it * 30 * 60_000L, line.duration, line.persons) } +
                        state.roomsOf(room.place).filter { it.id != room.id && it.kind == room.kind }
                            .map { Line(it.id, line.start, line.duration, line.persons) }
                    val free = candidates.filter { state.problemOf(it, others) == null }.take(3)
                    if (free.isNotEmpty()) putJsonArray(i.toString()) {
                        free.forEach { f ->
                            add(buildJsonObject {
                                put("room", f.room)
                                put("start", f.start / 1000)
                                put("duration", f.duration)
                                put("persons", f.persons)
                                put("placeId", room.place)
                            })
                        }
                    }
                }
            }
        })
    },
)
