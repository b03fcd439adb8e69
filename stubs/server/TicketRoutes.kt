/*
 * Stand-in for the app's backend, written for this project (not the real service): the signed-in
 * user's support tickets, as app.api.TicketRepository sends them and SupportUtilsKt
 * (supportTicketOrNull, ticketPage) reads them: the list, one ticket with its messages, a new
 * ticket {type, message, room?, reservation?, photos}, a reply {message, photos}, the visit that
 * marks staff answers as seen, and the photo upload {fileName, content (base64)} → {name} whose
 * name a ticket then lists. The app's parser reads a ticket's and a message's id under the key ""
 * (as the first commit has it), so the id is sent under "" as well as under "id". No staff works
 * here: tickets stay pending and only the user's own messages appear.
 *
 * Also here: the room problem report of a booking (ApiService.reportProblem: {id, description?,
 * problems: [{type, count?, comment?, photos}]} → {ticketId}), which becomes a complaint ticket of
 * that booking; the kinds of problem from the seed (listProblemTypes: [{code, title, countable}]);
 * and the app's diagnostic report (sendReport → the report's number as a string).
 */
package stubs.server

import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

class TicketMessage(val id: Long, val staff: Boolean, val message: String, val photos: List<String>, val createdAt: Long)

class Ticket(
    val id: Long, val owner: String, val type: String, val room: Int?, val reservation: Long?,
    val message: String, val photos: List<String>, val createdAt: Long,
) {
    var status = "pending"
    val messages = ArrayList<TicketMessage>()
    /** When the owner last opened the answers (/api/app/tickets/visit). */
    var seenAt = 0L
}

private val TYPES = setOf("improvement", "accountDeletion", "complaint")

private fun JsonObject.photoNames(state: State): List<String> =
    (this["photos"] as? JsonArray).orEmpty().map {
        val name = (it as? JsonPrimitive)?.takeIf { p -> p.isString }?.content ?: throw ApiError(400, "bad photo", 400)
        if (name !in state.ticketPhotos) throw ApiError(310, "unknown photo $name")
        name
    }

private fun Call.message(): String =
    bodyString("message").trim().takeIf { it.isNotEmpty() } ?: throw ApiError(400, "the message is empty")

private fun ticketJson(t: Ticket): JsonObject = buildJsonObject {
    put("", t.id)
    put("id", t.id)
    put("type", t.type)
    put("status", t.status)
    t.room?.let { put("room", it) }
    t.reservation?.let { put("reservation", it) }
    put("message", t.message)
    t.messages.lastOrNull { it.staff }?.let { put("response", it.message) }
    put("unreadMessages", t.messages.count { it.staff && it.createdAt > t.seenAt })
    put("photos", JsonArray(t.photos.map { JsonPrimitive(it) }))
    put("createdAt", State.iso(t.createdAt))
}

private fun pageJson(t: Ticket): JsonObject = buildJsonObject {
    put("ticket", ticketJson(t))
    put("messages", JsonArray(t.messages.map { m ->
        buildJsonObject {
            put("", m.id)
            put("id", m.id)
            put("role", if (m.staff) "staff" else "user")
            put("message", m.message)
            put("photos", JsonArray(m.photos.map { JsonPrimitive(it) }))
            put("createdAt", State.iso(m.createdAt))
        }
    }))
}

private fun Call.myTicket(phone: String): Ticket {
    val id = path.removePrefix("/api/app/tickets/").substringBefore('/').toLongOrNull() ?: throw ApiError(404, "no such endpoint", 404)
    return state.tickets.firstOrNull { it.id == id && it.owner == phone } ?: throw ApiError(301, "no such ticket", 404)
}

fun ticketRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/app/tickets") { call ->
        val phone = call.requireUserPhone()
        Envelope.ok(JsonArray(state.tickets.filter { it.owner == phone }.sortedByDescending { it.createdAt }.map(::ticketJson)))
    },
    Route("POST", "/api/app/tickets") { call ->
        val phone = call.requireUserPhone()
        val body = call.body
        val type = call.bodyString("type").takeIf { it in TYPES } ?: throw ApiError(400, "unknown ticket type", 400)
        val room = (body["room"] as? JsonPrimitive)?.intOrNull?.also { if (state.room(it) == null) throw ApiError(301, "no such room", 404) }
        val reservation = (body["reservation"] as? JsonPrimitive)?.longOrNull?.also { id ->
            if (state.reservations.none { it.id == id && it.owner == phone }) throw ApiError(301, "no such reservation", 404)
        }
        val ticket = Ticket(state.nextId++, phone, type, room, reservation, call.message(), body.photoNames(state), state.clock())
        state.tickets += ticket
        log("ticket ${ticket.id} ($type) from +7$phone")
        Envelope.ok(ticketJson(ticket))
    },
    // Before the "/api/app/tickets/<id>" routes, so that these two exact paths are matched first.
    Route("POST", "/api/app/tickets/visit") { call ->
        val phone = call.requireUserPhone()
        state.tickets.filter { it.owner == phone }.forEach { it.seenAt = state.clock() }
        Envelope.ok(JsonPrimitive(true))
    },
    Route("POST", "/api/app/tickets/photos") { call ->
        call.requireUserPhone()
        val fileName = call.bodyString("fileName")
        val bytes = runCatching { Base64.getDecoder().decode(call.bodyString("content")) }.getOrElse { throw ApiError(400, "content is not base64", 400) }
        if (bytes.isEmpty()) throw ApiError(400, "empty photo")
        val safe = fileName.filter { it.isLetterOrDigit() || it in "._-" }.takeLast(60).ifEmpty { "photo" }
        val name = "${state.nextId++}-$safe"
        state.ticketPhotos[name] = bytes
        Envelope.ok(buildJsonObject { put("name", name) })
    },
    // The tickets' photos as the app links them (files.example/static/upload/tickets/<name>).
    Route("GET", "/static/upload/tickets/", prefix = true) { call ->
        val bytes = state.ticketPhotos[call.path.removePrefix("/static/upload/tickets/")] ?: throw ApiError(404, "no such photo", 404)
        Reply(200, "application/octet-stream", bytes)
    },
    Route("GET", "/api/app/tickets/", prefix = true) { call ->
        val ticket = call.myTicket(call.requireUserPhone())
        if (call.path.removePrefix("/api/app/tickets/").contains('/')) throw ApiError(404, "no such endpoint", 404)
        Envelope.ok(pageJson(ticket))
    },
    Route("POST", "/api/app/tickets/", prefix = true) { call ->
        val ticket = call.myTicket(call.requireUserPhone())
        if (!call.path.endsWith("/messages")) throw ApiError(404, "no such endpoint", 404)
        if (ticket.status != "pending") throw ApiError(311, "the ticket is closed")
        ticket.messages += TicketMessage(state.nextId++, false, call.message(), call.body.photoNames(state), state.clock())
        Envelope.ok(pageJson(ticket))
    },
    Route("GET", "/api/reservation/problem-types") { call ->
        call.userPhoneOrNull()
        Envelope.ok(JsonArray(state.seed.problemTypes.map { t ->
            buildJsonObject { put("code", t.code); put("title", t.title); put("countable", t.countable) }
        }))
    },
    Route("POST", "/api/reservation/problem") { call ->
        val phone = call.requireUserPhone()
        val body = call.body
        val id = (body["id"] as? JsonPrimitive)?.longOrNull ?: throw ApiError(400, "missing field id", 400)
        val r = state.reservations.firstOrNull { it.id == id && it.owner == phone } ?: throw ApiError(301, "no such reservation", 404)
        val problems = (body["problems"] as? JsonArray).orEmpty().map { it as? JsonObject ?: throw ApiError(400, "bad problem", 400) }
        if (problems.isEmpty()) throw ApiError(400, "no problem named")
        val lines = problems.map { p ->
            val type = state.seed.problemTypes.firstOrNull { it.code == (p["type"] as? JsonPrimitive)?.content }
                ?: throw ApiError(400, "unknown problem type")
            val count = (p["count"] as? JsonPrimitive)?.intOrNull
            val comment = (p["comment"] as? JsonPrimitive)?.takeIf { it.isString }?.content
            listOfNotNull(type.title, count?.takeIf { type.countable }?.let { "×$it" }, comment).joinToString(" ")
        }
        val description = (body["description"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val message = (listOfNotNull(description) + lines).joinToString("\n")
        val photos = problems.flatMap { it.photoNames(state) }
        val ticket = Ticket(state.nextId++, phone, "complaint", r.roomId, r.id, message, photos, state.clock())
        state.tickets += ticket
        log("problem report for booking ${r.id}: ticket ${ticket.id}")
        Envelope.ok(buildJsonObject { put("ticketId", ticket.id) })
    },
    Route("POST", "/api/report") { call ->
        val body = call.body
        val number = "${state.reports.size + 1}-${state.clock() / 1000}"
        state.reports += number
        log("diagnostic report $number: " + listOf("platform", "appVersion", "system", "device", "connection")
            .joinToString(", ") { "$it=${(body[it] as? JsonPrimitive)?.content}" })
        Envelope.ok(JsonPrimitive(number))
    },
)
