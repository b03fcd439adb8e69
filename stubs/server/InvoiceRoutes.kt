/*
 * Stand-in for the app's backend, written for this project (not the real service): the signed-in
 * user's invoices (bills for extras: a late checkout, towels, a projector), as
 * Interactor.fetchBillingStatus reads them (InvoiceDTO). GET /api/user/invoices → [InvoiceDTO]
 * {id, date, description, items [{name, price, quantity}], paid, mandatory}, newest first. The
 * code names no path for this list: /api/user/invoices is this stand-in's guess beside
 * /api/user/fiscals. An open invoice is paid like a booking, by its receipt number "R<id>"
 * (PaymentRoutes.kt, InvoicePayment): once paid on the bank page it is listed as paid, with its
 * fiscal receipt.
 */
package stubs.server

import java.time.LocalDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

@kotlinx.serialization.Serializable
class SeedInvoiceItem(val name: String, val price: Double, val quantity: Int = 1)

/** An invoice of the seed user, dated [day] days after the server's start day (at noon). */
@kotlinx.serialization.Serializable
class SeedInvoice(val day: Int, val description: String? = null, val items: List<SeedInvoiceItem>, val paid: Boolean = false, val mandatory: Boolean = false)

class Invoice(val id: Long, val owner: String, val date: Long, val description: String?, val items: List<SeedInvoiceItem>, val mandatory: Boolean) {
    var paidAt = 0L
    val sum: Double get() = items.sumOf { it.price * it.quantity }
}

/** The seed's invoices for the seed user [owner]; a paid one has its receipt. */
fun State.seedInvoices(owner: String, today: LocalDate) {
    for (s in seed.invoices) {
        val date = today.plusDays(s.day.toLong()).atTime(12, 0).atZone(zone).toInstant().toEpochMilli()
        val invoice = Invoice(nextId++, owner, date, s.description, s.items, s.mandatory).also { invoices += it }
        if (s.paid) invoice.paidAt = date.also { addFiscal(owner, invoice.id, "SALE", invoice.sum, it) }
    }
}

private fun roubles(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

fun invoiceRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/user/invoices") { call ->
        val phone = call.requireUserPhone()
        Envelope.ok(JsonArray(state.invoices.filter { it.owner == phone }.sortedByDescending { it.date }.map { i ->
            buildJsonObject {
                put("id", i.id)
                put("date", State.iso(i.date))
                i.description?.let { put("description", it) }
                putJsonArray("items") {
                    i.items.forEach { item -> add(buildJsonObject { put("name", item.name); put("price", roubles(item.price)); put("quantity", item.quantity.toString()) }) }
                }
                put("paid", i.paidAt > 0)
                put("mandatory", i.mandatory)
            }
        }))
    },
)
