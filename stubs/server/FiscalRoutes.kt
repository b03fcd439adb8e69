/*
 * Stand-in for the app's backend, written for this project (not the real service): the fiscal
 * receipts of the signed-in user's payments, as SuspendingRequest reads them (kinds 3 and the
 * receipt text). Every payment of a booking makes a SALE receipt (the seed's paid bookings one
 * each, a paid attempt on the bank page one), every money refund of a cancellation a RETURN
 * receipt. GET /api/user/fiscals?limit=n&before=<iso> → [FiscalDTO] (newest first, dated before
 * the cursor); GET /api/user/fiscals/<uuid> → the receipt as a small HTML page (the app shows it
 * in its WebView).
 */
package stubs.server

import java.time.Instant
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class Fiscal(val uuid: String, val owner: String, val reservationId: Long, val type: String, val sum: Double, val at: Long, val mark: Long)

fun State.addFiscal(owner: String, reservationId: Long, type: String, sum: Double, at: Long): Fiscal =
    Fiscal(UUID.randomUUID().toString(), owner, reservationId, type, sum, at, 1_000_000_000L + fiscals.size * 7_919L)
        .also { fiscals += it }

private fun roubles(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

fun fiscalRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/user/fiscals") { call ->
        val phone = call.requireUserPhone()
        val limit = call.query["limit"]?.toIntOrNull()?.takeIf { it in 1..200 } ?: 50
        val before = call.query["before"]?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrElse { throw ApiError(400, "bad before", 400) } }
        val page = state.fiscals.filter { it.owner == phone && (before == null || it.at < before) }.sortedByDescending { it.at }.take(limit)
        Envelope.ok(JsonArray(page.map { f ->
            buildJsonObject {
                put("uuid", f.uuid)
                put("checkType", f.type)
                put("paymentMethod", "full_payment")
                put("sum", roubles(f.sum))
                put("fnDocMark", f.mark)
                put("fiscalDate", State.iso(f.at))
                put("date", State.iso(f.at))
            }
        }))
    },
    Route("GET", "/api/user/fiscals/", prefix = true) { call ->
        val phone = call.requireUserPhone()
        val uuid = call.path.removePrefix("/api/user/fiscals/")
        val f = state.fiscals.firstOrNull { it.uuid == uuid && it.owner == phone } ?: throw ApiError(301, "no such receipt", 404)
        val r = state.reservations.firstOrNull { it.id == f.reservationId }
        val room = r?.let { state.room(it.roomId) }
        val text = listOfNotNull(
            if (f.type == "RETURN") "Refund receipt" else "Sale receipt",
            "Date: ${State.iso(f.at)}",
            r?.let { "Booking ${it.id}: ${room?.name ?: "room ${it.roomId}"}, ${State.iso(it.start)}, ${it.duration} min, ${it.persons} persons" },
            "Sum: ${roubles(f.sum)}",
            "Fiscal mark: ${f.mark}",
        ).joinToString("<br>") { it.replace("&", "&amp;").replace("<", "&lt;") }
        Reply(200, "text/html; charset=utf-8", "<html><body>$text</body></html>".toByteArray())
    },
)
