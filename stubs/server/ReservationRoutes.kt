/*
 * Stand-in for the app's backend, written for this project (not the real service): the signed-in
 * user's bookings. The list in the shape of app.bookings.dto.BookingDTO (UserReservationsDto's
 * {intervals:[…]} pages of ReservationsAfterCoroutine and ReservationsBeforeCoroutine), one
 * booking in that of ScheduleItemDto (ScheduleItemByIdLoader), a booking's id by its
 * cancel-link code (ScheduleItemByCodeLoader's TimestampDto), the price receipt of a slot
 * (app.receipt.ReceiptDTO), the refund for a cancellation (RefundEnvelope {refund: RefundDTO,
 * reservation}) and the cancellation itself (CancelBody → Receipt {id, code}), the quote for moving
 * a booking (the dry Command → EstimateDTO) and the move itself (Command → BookingIdDto), the split
 * (SplitBody → SplitEnvelope), a booking's pending changes (ChangeDto), the
 * comment (CommentBody → CommentReply), added equipment (→ OrderDTO), opening the doors (OpenBody → true) and
 * the repeat options (RepeatDetailsDTO). Every answer is computed from the bookings in State.
 *
 * Rules this stand-in makes up, as the app names none: a cancellation more than 24 hours ahead
 * gives the whole payment back ("ok"), within 24 hours half of it ("partial"), once started
 * nothing ("expired"); taken as points (sumAsBonus) it is always the whole payment while the
 * booking has not started. Doors open from 15 minutes before the start until the end.
 */
package stubs.server

import java.time.Instant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

private const val DAY = 86_400_000L
private const val DOOR_EARLY_MILLIS = 15 * 60_000L

private fun roubles(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.let { it.longOrNull ?: it.content.toLongOrNull() }
private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.let { it.intOrNull ?: it.content.toIntOrNull() }

private fun Call.bodyLong(key: String): Long = body.long(key) ?: throw ApiError(400, "missing field $key", 400)
private fun Call.bodyInt(key: String): Int = body.int(key) ?: throw ApiError(400, "missing field $key", 400)

/** An ISO timestamp of a query (the app sends ResponseMapper.formatUtcTimestamp's form). */
private fun Call.instantParam(name: String): Long? =
    query[name]?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrElse { throw ApiError(400, "bad parameter $name", 400) } }

private val Reservation.end: Long get() = start + duration * 60_000L

/** The user's own booking [id]; someone else's or an unknown one is error 301 with HTTP 404. */
private fun State.myReservation(id: Long, phone: String): Reservation =
    reservations.firstOrNull { it.id == id && it.owner == phone } ?: throw ApiError(301, "no such reservation", 404)

private fun State.byCancelCode(code: String): Reservation =
    reservations.firstOrNull { it.cancelCode == code } ?: throw ApiError(301, "no booking has this code", 404)

/** ScheduleItemDto. */
fun State.scheduleItemJson(r: Reservation): JsonObject = buildJsonObject {
    val room = room(r.roomId)
    put("id", r.id)
    put("persons", r.persons)
    put("start", State.iso(r.start))
    put("duration", r.duration)
    put("cancelled", r.canceled)
    put("room", r.roomId)
    put("price", roubles(priceOf(r.roomId, r.start, r.duration, r.persons) ?: r.paid))
    put("entranceCode", r.code)
    put("roomCode", room?.let { "${it.id}${r.code.takeLast(2)}" })
    put("comment", r.comment)
    putJsonArray("entries") {
        if (r.paid > 0) add(buildJsonObject {
            put("amount", roubles(r.paid))
            put("refundable", if (r.canceled) 0 else 1)
            put("sum", roubles(r.paid))
            put("fee", "0.00")
            put("creditedAt", State.iso(r.paidAt))
        })
    }
    put("emergencyEntranceCode", r.code.reversed())
    put("emergencyRoomCode", room?.let { "${it.id}${r.code.take(2)}" })
    putJsonArray("equipment") {
        r.stuff.forEach { add(buildJsonObject { put("kind", it.substringBefore('/')); put("type", it.substringAfter('/', "").ifEmpty { null }) }) }
    }
    if (!r.canceled && r.start > clock()) put("cancelCode", r.cancelCode)
    putJsonArray("routes") {}
    // The door windows (the app's DoorDTO): the hall door and the room, open as openDoor allows.
    putJsonArray("doors") {
        if (!r.canceled) listOf("hall", "room").forEach { door ->
            add(buildJsonObject { put("door", door); put("opensAt", State.iso(r.start - DOOR_EARLY_MILLIS)); put("closesAt", State.iso(r.end)) })
        }
    }
}

/**
 * BookingDTO, an interval of the user's list: the schedule item's values under that DTO's names,
 * the entrance code and photo routes under access.
 */
fun State.intervalJson(r: Reservation, phone: String): JsonObject {
    val item = scheduleItemJson(r)
    val names = mapOf("room" to "roomId", "cancelled" to "canceled", "price" to "sum", "roomCode" to "code", "equipment" to "stuff")
    return buildJsonObject {
        item.forEach { (key, value) -> if (key !in setOf("entranceCode", "routes", "entries")) put(names[key] ?: key, value) }
        put("isOwned", r.owner == phone)
        put("access", buildJsonObject { put("intercomCode", item.getValue("entranceCode")); put("photoRoutes", item.getValue("routes")) })
    }
}

/** ReceiptDTO for a slot: one reservationTime item per hourly rate the slot crosses. */
fun State.receiptJson(roomId: Int, start: Long, minutes: Int, persons: Int): JsonObject {
    val room = room(roomId) ?: throw ApiError(301, "no such room", 404)
    val segments = priceSegments(roomId, start, minutes, persons) ?: throw ApiError(302, "the room is closed at that time")
    return buildJsonObject {
        putJsonArray("items") {
            segments.forEach { s ->
                add(buildJsonObject {
                    put("name", room.name)
                    put("price", roubles(s.rate.price))
                    put("quantity", "%.7f".format(java.util.Locale.ROOT, s.minutes / 60.0))
                    put("type", "reservationTime")
                    put("room", roomId)
                    room.prices.vat?.let { put("vat", it) }
                    putJsonArray("intervals") { add(buildJsonObject { put("start", s.fromMinute); put("end", s.fromMinute + s.minutes) }) }
                })
            }
        }
        val old = segments.sumOf { (it.rate.priceOld ?: it.rate.price) * it.minutes / 60.0 }
        val now = segments.sumOf { it.rate.price * it.minutes / 60.0 }
        if (old > now) put("noSaleSum", roubles(old))
        putJsonArray("bonusPointsList") {}
    }
}

/** RefundDTO: what cancelling [r] now gives back (see the header for the rules). */
private fun State.refundJson(r: Reservation): JsonObject = buildJsonObject {
    val left = r.start - clock()
    val (sum, reason) = when {
        r.canceled || left <= 0 -> 0.0 to "expired"
        left > DAY -> r.paid to "ok"
        else -> r.paid / 2 to "partial"
    }
    put("sum", roubles(sum))
    put("sumReason", reason)
    put("sumAsBonus", roubles(if (r.canceled || left <= 0) 0.0 else r.paid))
    put("sumAsBonusReason", if (r.canceled || left <= 0) "expired" else "ok")
    put("bonusHours", "0")
    put("bonusPoints", "0")
    put("isStrict", false)
    put("isHall", room(r.roomId)?.isGroupRoom == true)
}

/** A slot in the room's hours and free of other bookings, or an error the app shows. */
private fun State.requireSlot(roomId: Int, start: Long, minutes: Int, persons: Int, except: Reservation? = null) {
    val room = room(roomId) ?: throw ApiError(301, "no such room", 404)
    if (room.closed || !room.rentable || place(room.place)?.closed == true) throw ApiError(302, "the room is closed")
    if (minutes <= 0 || persons <= 0) throw ApiError(400, "bad duration or persons", 400)
    if (room.capacity != null && persons > room.capacity) throw ApiError(304, "too many persons for this room")
    if (start < clock()) throw ApiError(305, "the start is in the past")
    if (priceSegments(roomId, start, minutes, persons) == null) throw ApiError(302, "the room is closed at that time")
    if (!isFree(roomId, start, minutes, except)) throw ApiError(303, "the room is taken at that time")
}

/** RepeatDetailsDTO's starts for the same room, time of day and length as [r]. */
private fun State.repeatJson(r: Reservation): JsonObject = buildJsonObject {
    val now = clock()
    val time = Instant.ofEpochMilli(r.start).atZone(zone).toLocalTime()
    val today = java.time.LocalDate.now(zone)
    fun startOn(day: java.time.LocalDate) = day.atTime(time).atZone(zone).toInstant().toEpochMilli()
    fun available(at: Long) = at > now && runCatching { requireSlot(r.roomId, at, r.duration, r.persons) }.isSuccess
    put("targetInterval", buildJsonObject {
        put("roomId", r.roomId)
        put("start", State.iso(r.start))
        put("duration", r.duration)
        put("persons", r.persons)
    })
    val todayStart = startOn(today)
    val tomorrowStart = startOn(today.plusDays(1))
    val nextWeekStart = startOn(Instant.ofEpochMilli(maxOf(r.start, now)).atZone(zone).toLocalDate().plusWeeks(1))
    put("todayStart", State.iso(todayStart))
    put("tomorrowStart", State.iso(tomorrowStart))
    put("nextWeekStart", State.iso(nextWeekStart))
    put("availableToday", available(todayStart))
    put("availableTomorrow", available(tomorrowStart))
    put("availableNextWeek", available(nextWeekStart))
    // The nearest free start at this time of day within four weeks.
    (0L..28L).map { startOn(today.plusDays(it)) }.firstOrNull { available(it) }?.let { put("nearestStart", State.iso(it)) }
}

fun reservationRoutes(state: State): List<Route> = listOf(
    // ReservationStatsLoader: ?cancelled=0 leaves the cancelled out → {stats: [{date (the month's
    // first day), reservations, sum, sumWithSale}]}: the user's bookings begun by now, per month
    // of their start, with what was paid for them (the stand-in gives no discounts).
    Route("GET", "/api/user/reservations-stats") { call ->
        val phone = call.requireUserPhone()
        val months = state.reservations
            .filter { it.owner == phone && it.start <= state.clock() && (call.query["cancelled"] != "0" || !it.canceled) }
            .groupBy { Instant.ofEpochMilli(it.start).atZone(state.zone).toLocalDate().withDayOfMonth(1) }
        Envelope.ok(buildJsonObject {
            putJsonArray("stats") {
                months.toSortedMap().forEach { (month, list) ->
                    add(buildJsonObject {
                        put("date", month.toString())
                        put("reservations", list.size)
                        put("sum", roubles(list.sumOf { it.paid }))
                        put("sumWithSale", roubles(list.sumOf { it.paid }))
                    })
                }
            }
        })
    },
    // ReservationsBeforeCoroutine: ?before=<iso>&limit=n (newest first); ReservationsAfterCoroutine:
    // ?after=<iso> (those ending after it).
    Route("GET", "/api/user/reservations") { call ->
        val phone = call.requireUserPhone()
        val before = call.instantParam("before")
        val after = call.instantParam("after")
        val limit = call.query["limit"]?.let { it.toIntOrNull()?.takeIf { n -> n in 1..1000 } ?: throw ApiError(400, "bad limit", 400) } ?: 1000
        val mine = state.reservations.filter { it.owner == phone }
            .filter { (before == null || it.start < before) && (after == null || it.end > after) }
            // Coming bookings (after=) soonest first, as the app's offline copy orders them; the
            // history's pages (before=) newest first.
            .let { list -> if (before == null && after != null) list.sortedBy { it.start } else list.sortedByDescending { it.start } }
            .take(limit)
        Envelope.ok(buildJsonObject { put("intervals", JsonArray(mine.map { state.intervalJson(it, phone) })) })
    },
    // ScheduleItemByIdLoader (?id=) and ScheduleItemByCodeLoader (?code=, the cancel link's code → {timestamp: id}).
    Route("GET", "/api/schedule-item") { call ->
        val phone = call.requireUserPhone()
        val code = call.query["code"]
        if (code != null) {
            val r = state.byCancelCode(code)
            if (r.owner != phone) throw ApiError(301, "no booking has this code", 404)
            Envelope.ok(buildJsonObject { put("timestamp", r.id) })
        } else {
            val id = call.param("id").toLongOrNull() ?: throw ApiError(400, "bad id", 400)
            Envelope.ok(state.scheduleItemJson(state.myReservation(id, phone)))
        }
    },
    // OrderApi.getReserveReceipt: {room, start (ms), duration, persons} → ReceiptDTO; a slot
    // already taken is not quoted (error 302).
    Route("POST", "/api/reserve-receipt") { call ->
        call.userPhoneOrNull()
        if (!state.isFree(call.bodyInt("room"), call.bodyLong("start"), call.bodyInt("duration"))) throw ApiError(302, "the room is taken at that time")
        Envelope.ok(state.receiptJson(call.bodyInt("room"), call.bodyLong("start"), call.bodyInt("duration"), call.body.int("persons") ?: 1))
    },
    // OrderApi.getCancelDetails: {code} → RefundEnvelope {refund: RefundDTO, reservation {id}}.
    Route("POST", "/api/reserve-cancel-details") { call ->
        call.userPhoneOrNull()
        val r = state.byCancelCode(call.bodyString("code"))
        Envelope.ok(buildJsonObject { put("refund", state.refundJson(r)); put("reservation", buildJsonObject { put("id", r.id) }) })
    },
    // CancelService: CancelBody {code, sumAsBonus?} → Receipt {id, code}; the refund is the one
    // the details promised.
    Route("POST", "/api/reserve-cancel") { call ->
        call.userPhoneOrNull()
        val r = state.byCancelCode(call.bodyString("code"))
        if (r.canceled) throw ApiError(306, "the booking is already cancelled")
        if (r.start <= state.clock()) throw ApiError(307, "the booking has started")
        val refund = state.refundJson(r)
        val asPoints = call.body.int("sumAsBonus") == 1
        if (asPoints) r.refundedAsPoints = (refund["sumAsBonus"] as JsonPrimitive).content.toDouble()
        else r.refunded = (refund["sum"] as JsonPrimitive).content.toDouble()
        r.canceled = true
        r.canceledAt = state.clock()
        if (r.refunded > 0) r.owner?.let { state.addFiscal(it, r.id, "RETURN", r.refunded, r.canceledAt) }
        log("cancelled booking ${r.id}, refund ${if (asPoints) "${r.refundedAsPoints} in points" else "${r.refunded}"}")
        Envelope.ok(buildJsonObject { put("id", r.id); put("code", r.code) })
    },
    // OrderApi.getMoveQuote: the dry Command {id, targetRoom, targetDate (ms), targetDuration,
    // targetPersons?, dry} → EstimateDTO {receipt, refund {bonusHours, bonusPoints}, warning}: the
    // new slot's price against what was paid; the receipt (one line, the difference) only when
    // the new slot costs more.
    Route("POST", "/api/reserve-move-quote") { call ->
        val r = state.myReservation(call.bodyLong("id"), call.requireUserPhone())
        if (r.canceled) throw ApiError(306, "the booking is cancelled")
        val room = call.bodyInt("targetRoom")
        val start = call.bodyLong("targetDate")
        val duration = call.bodyInt("targetDuration")
        val persons = call.body.int("targetPersons") ?: r.persons
        state.requireSlot(room, start, duration, persons, except = r)
        val price = state.priceOf(room, start, duration, persons)!!
        val warnings = buildList {
            if (r.start - state.clock() < DAY) add("lateMove")
            if (state.room(room)?.place != state.room(r.roomId)?.place) add("otherPlace")
        }
        Envelope.ok(buildJsonObject {
            if (price - r.paid > 0.005) put("receipt", buildJsonObject {
                putJsonArray("items") {
                    add(buildJsonObject { put("name", state.room(room)?.name); put("price", roubles(price - r.paid)); put("quantity", "1"); put("type", "reservationTime"); put("room", room) })
                }
            })
            put("refund", buildJsonObject { put("bonusHours", "0"); put("bonusPoints", roubles(maxOf(0.0, r.paid - price))) })
            if (warnings.isNotEmpty()) put("warning", warnings.joinToString(", "))
        })
    },
    // OrderApi.move: Command {id, targetRoom, targetDate (ms), targetDuration, targetPersons?} →
    // BookingIdDto {id}: the booking placed there, on the terms its quote checked (a started
    // booking keeps its start and room).
    Route("POST", "/api/reserve-move") { call ->
        val r = state.myReservation(call.bodyLong("id"), call.requireUserPhone())
        if (r.canceled) throw ApiError(306, "the booking is cancelled")
        val room = call.bodyInt("targetRoom")
        val start = call.bodyLong("targetDate")
        val duration = call.bodyInt("targetDuration")
        val persons = call.body.int("targetPersons") ?: r.persons
        if (r.start <= state.clock() && (start != r.start || room != r.roomId)) throw ApiError(307, "the booking has started")
        if (r.start > state.clock()) state.requireSlot(room, start, duration, persons, except = r)
        else if (!state.isFree(room, start, duration, r)) throw ApiError(303, "the room is taken at that time")
        r.roomId = room; r.start = start; r.duration = duration; r.persons = persons
        r.orderedAt = state.clock()
        log("moved booking ${r.id} to room $room at ${State.iso(start)}")
        Envelope.ok(buildJsonObject { put("id", r.id) })
    },
    // OrderApi.split: SplitBody {id, timeSplit (UTC ISO)} → SplitEnvelope {receipt {id}}: the
    // booking ends at timeSplit and a new one (its id, the receipt paying it, given back) runs from
    // there to the old end; what was paid is shared by minutes. As SplitPlan.isSplitPoint: a time
    // on the half-hour grid strictly inside a booking not started.
    Route("POST", "/api/reserve-split") { call ->
        val r = state.myReservation(call.bodyLong("id"), call.requireUserPhone())
        val time = runCatching { Instant.parse(call.bodyString("timeSplit")).toEpochMilli() }.getOrElse { throw ApiError(400, "bad timeSplit", 400) }
        if (r.canceled) throw ApiError(306, "the booking is cancelled")
        if (r.start <= state.clock()) throw ApiError(307, "the booking has started")
        if (time <= r.start || time >= r.end || (time - r.start) % 1_800_000L != 0L) throw ApiError(318, "the booking can't be split at that time")
        val first = ((time - r.start) / 60_000L).toInt()
        val second = state.addReservation(r.roomId, time, r.duration - first, r.persons, r.owner, r.comment, r.stuff)
        second.paid = r.paid * second.duration / r.duration; second.paidAt = r.paidAt
        second.movement = "split" // its payment is the split's (MovementType.SPLIT)
        r.paid -= second.paid; r.duration = first
        log("split booking ${r.id} at ${State.iso(time)}: new booking ${second.id}")
        Envelope.ok(buildJsonObject { put("receipt", buildJsonObject { put("id", second.id) }) })
    },
    // DoorClient.setComment: CommentBody {id, comment} → CommentReply {id, comment}.
    Route("POST", "/api/set-comment") { call ->
        val r = state.myReservation(call.bodyLong("id"), call.requireUserPhone())
        r.comment = call.bodyString("comment").trim().take(500).ifEmpty { null }
        Envelope.ok(buildJsonObject { put("id", r.id); put("comment", r.comment) })
    },
    // OrderApi.fetchHolds (BookingInteractor): ?id= → the booking's pending change, its unpaid part
    // (ChangeDto {id, type (MovementType), paid, canceled, expiresAt (State.payBeforeOf), items
    // [{price (roubles), quantity}]}), while it is not cancelled.
    Route("GET", "/api/reservation-holds") { call ->
        val r = state.myReservation(call.param("id").toLongOrNull() ?: throw ApiError(400, "bad id", 400), call.requireUserPhone())
        val unpaid = if (r.canceled) 0.0 else (state.priceOf(r.roomId, r.start, r.duration, r.persons) ?: 0.0) - r.paid
        Envelope.ok(JsonArray(listOfNotNull(buildJsonObject {
            put("id", r.id); put("type", r.movement.replace(Regex("([A-Z])"), "_$1").uppercase()); put("paid", false); put("canceled", false)
            put("expiresAt", State.iso(state.payBeforeOf(r)))
            putJsonArray("items") { add(buildJsonObject { put("price", roubles(unpaid)); put("quantity", 1) }) }
        }.takeIf { unpaid > 0.005 })))
    },
    // OrderApi.execute (BookingInteractor): {id, kind, type} → OrderDTO {receipt {id, code}} (the
    // booking's), when the place has one free for the booking's time.
    Route("POST", "/api/add-equipment") { call ->
        val r = state.myReservation(call.bodyLong("id"), call.requireUserPhone())
        val kind = call.bodyString("kind")
        val type = (call.body["type"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val equipment = state.seed.equipment.firstOrNull { it.kind == kind } ?: throw ApiError(301, "no such equipment", 404)
        // Each unit of stock serves one booking at a time across the place's rooms; a plain
        // "kind" (the seed's) holds a unit of the kind's first type.
        val placeId = state.room(r.roomId)!!.place
        val placeRooms = state.roomsOf(placeId).map { it.id }.toSet()
        val inUse = state.reservations.filter { !it.canceled && it.roomId in placeRooms && it.start < r.end && it.end > r.start }.flatMap { it.stuff }
        val stock = equipment.stock[placeId.toString()].orEmpty()
        fun usedOf(t: String) = inUse.count { it == "$kind/$t" || (it == kind && t == stock.keys.firstOrNull()) }
        val chosen = stock.keys.filter { type == null || it == type }.firstOrNull { usedOf(it) < stock.getValue(it) }
            ?: throw ApiError(308, "none is free at that time")
        r.stuff += "$kind/$chosen"
        Envelope.ok(buildJsonObject { put("receipt", buildJsonObject { put("id", r.id); put("code", r.code) }) })
    },
    // DoorClient.openAccess: OpenBody {id, isRoom} → true while the booking is on.
    Route("POST", "/api/open-door") { call -> openDoor(call, state, "door") },
    Route("POST", "/api/open-gate") { call -> openDoor(call, state, "gate") },
    // BookingRepeatGateway: ?reservation=<id> → RepeatDetailsDTO.
    Route("GET", "/api/repeat-details") { call ->
        val id = call.param("reservation").toLongOrNull() ?: throw ApiError(400, "bad reservation", 400)
        Envelope.ok(state.repeatJson(state.myReservation(id, call.requireUserPhone())))
    },
)

private fun openDoor(call: Call, state: State, what: String): Reply {
    val r = state.myReservation(call.bodyLong("id"), call.requireUserPhone())
    val now = state.clock()
    if (r.canceled || now < r.start - DOOR_EARLY_MILLIS || now > r.end) throw ApiError(309, "the booking is not on now")
    val isRoom = (call.body["isRoom"] as? JsonPrimitive)?.content == "true"
    log("opened the $what${if (isRoom) " and the room" else ""} for booking ${r.id}")
    return Envelope.ok(JsonPrimitive(true))
}
