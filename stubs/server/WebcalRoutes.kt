/*
 * Stand-in for the app's backend, written for this project (not the real service): the calendar
 * subscription. The signed-in user's token (DataFetcher.fetchCalendarToken, data: the token; the
 * code names no path for it, so /api/webcal-token is a guess beside the feed's), and the feed the
 * app's webcal link names (AppHelpers.buildWebcalUri: /api/webcal/<token>): the user's coming
 * bookings as an iCalendar file, read by a calendar app without the app's sign-in.
 *
 * Rules this stand-in makes up: a user gets one token, made at the first request and kept while
 * the server runs; an account whose deletion is under review gets none (error 403).
 */
package stubs.server

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonPrimitive

private val ICS_TIME = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC)

/** A text value of an iCalendar line, its special characters escaped. */
private fun icsText(value: String): String =
    value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n")

/** The iCalendar feed of [phone]'s bookings that have not ended (cancelled ones left out). */
private fun State.webcalFeed(phone: String): String {
    val now = clock()
    val lines = mutableListOf("BEGIN:VCALENDAR", "VERSION:2.0", "PRODID:-//stand-in//bookings//EN", "X-WR-CALNAME:Bookings")
    for (r in reservations.filter { it.owner == phone && !it.canceled && it.start + it.duration * 60_000L > now }.sortedBy { it.start }) {
        val room = room(r.roomId)
        lines += listOf(
            "BEGIN:VEVENT",
            "UID:${r.id}@service.example",
            "DTSTAMP:${ICS_TIME.format(Instant.ofEpochMilli(now))}",
            "DTSTART:${ICS_TIME.format(Instant.ofEpochMilli(r.start))}",
            "DTEND:${ICS_TIME.format(Instant.ofEpochMilli(r.start + r.duration * 60_000L))}",
            "SUMMARY:" + icsText(room?.name ?: "Room ${r.roomId}"),
        )
        room?.let { place(it.place) }?.let { lines += "LOCATION:" + icsText("${it.name}, ${it.address}") }
        lines += "END:VEVENT"
    }
    lines += "END:VCALENDAR"
    return lines.joinToString("\r\n", postfix = "\r\n")
}

fun webcalRoutes(state: State): List<Route> {
    /** phone → the user's token. */
    val tokens = HashMap<String, String>()
    return listOf(
        Route("GET", "/api/webcal-token") { call ->
            val phone = call.requireUserPhone()
            if (state.users[phone]?.deletion?.status == "pending") throw ApiError(403, "the account is being deleted")
            val token = synchronized(tokens) { tokens.getOrPut(phone) { java.util.UUID.randomUUID().toString().replace("-", "") } }
            Envelope.ok(JsonPrimitive(token))
        },
        Route("GET", "/api/webcal/", prefix = true) { call ->
            val token = call.path.removePrefix("/api/webcal/")
            val phone = synchronized(tokens) { tokens.entries.firstOrNull { it.value == token }?.key }
                ?: return@Route Reply(404, "text/plain; charset=utf-8", "no such calendar".toByteArray())
            Reply(200, "text/calendar; charset=utf-8", state.webcalFeed(phone).toByteArray())
        },
    )
}
