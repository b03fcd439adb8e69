/*
 * Stand-in for the app's backend, written for this project (not the real service): paying for a
 * booking or for bonus points. A payment is named by its transaction id as DeepLinkParser's
 * payment links carry it: "R<booking id>" for a booking (or "R<invoice id>" for an invoice,
 * InvoiceRoutes.kt), "C<code>" for a purchase of bonus points
 * (/api/purchase-bonuses {value} → {code}, OverviewRepository.applyAmount; once paid, its points
 * are in the wallet). Its state is app.payment3.StateDTO (schemaVersion 2, the receipt, the
 * amount due in kopecks, the current attempt, the methods, the next action), as
 * PaymentApi.fetchPaymentState reads it from /api/pay/state, /api/pay/attempts,
 * /api/pay/reconcile and /api/pay/cancel. An attempt (a lowercase UUID, the form the bank page's
 * return link needs) is paid or declined on the stand-in bank page (BankRoutes.kt), which is what
 * moves the money: the booking then counts as paid, the points are the user's.
 * /api/payment-methods lists the methods (MethodDTO), /api/approve-payment settles a receipt with nothing left to pay.
 *
 * Choices of this stand-in: one method, the test bank's card ("card", type "bank"), and the owner's
 * saved cards (the profile's paymentTokens) as options of it with their tokenId (the app pays a
 * booking with a saved card, bank-type methods only bonus points); a paymentTokenId that is not one
 * of the caller's cards is refused; the next action of a pending attempt, with a saved card too,
 * opens the bank page (its confirmation) at the address the code names for it
 * (DeepLinkParser.bankUrl) in the https form StateDTO requires. A booking is payable for
 * State.payWindowMinutes from its order (or its last change of price), never past its start
 * (State.payBeforeOf, the state's expiresAt); then its state says expired and an attempt is refused.
 */
package stubs.server

import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/** One payment attempt for the payment [tid]; [status] is a PaymentState name as StateDTO matches it. */
class PayAttempt(val id: String, val tid: String, val method: String, val commandId: String?) {
    var status = "pending"
    var reason: String? = null
}

/** A purchase of [value] roubles of bonus points (paid: the points are the user's). */
class BonusPurchase(val id: Long, val code: String, val owner: String, val value: Double, val createdAt: Long) {
    var paidAt = 0L
}

private const val METHOD = "card"

private fun roubles(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

/** What a transaction id names, as the payment state shows it. */
private interface Payable {
    val receiptId: Long
    val owner: String?
    val canceled: Boolean
    /** Until when it can be paid, or null without a deadline. */
    val payBefore: Long?
    val due: Double
    val settled: Boolean
    /** ReceiptDTO with the receipt's type (MovementType), date and code. */
    val receipt: JsonObject
    val reservation: JsonObject?
    fun pay(amount: Double)
    fun approve()
}

private class BookingPayment(val state: State, val r: Reservation) : Payable {
    override val receiptId get() = r.id
    override val owner get() = r.owner
    override val canceled get() = r.canceled
    override val payBefore get() = state.payBeforeOf(r)
    override val due get() = state.dueOf(r)
    override val settled get() = !r.canceled && due <= 0.0 && (r.paid > 0.0 || r.paidAt > 0)
    override val receipt get() = JsonObject(state.receiptJson(r.roomId, r.start, r.duration, r.persons) + mapOf(
        "type" to JsonPrimitive(r.movement),
        "date" to JsonPrimitive(State.iso(if (r.paidAt > 0) r.paidAt else state.clock())),
        "code" to JsonPrimitive("R${r.id}"),
    ))
    override val reservation get() = buildJsonObject {
        put("roomId", r.roomId)
        put("start", State.iso(r.start))
        put("duration", r.duration)
        put("id", r.id)
        put("persons", r.persons)
        put("comment", r.comment)
    }
    override fun pay(amount: Double) {
        r.paid += amount
        r.paidAt = state.clock()
        state.addFiscal(r.owner!!, r.id, "SALE", amount, r.paidAt)
    }
    override fun approve() { if (r.paidAt == 0L) r.paidAt = state.clock() }
}

private class PointsPayment(val state: State, val b: BonusPurchase) : Payable {
    override val receiptId get() = b.id
    override val owner get() = b.owner
    override val canceled get() = false
    override val payBefore: Long? get() = null
    override val due get() = if (b.paidAt > 0) 0.0 else b.value
    override val settled get() = b.paidAt > 0
    override val receipt get() = buildJsonObject {
        put("items", JsonArray(listOf(buildJsonObject {
            put("name", "Bonus points")
            put("price", roubles(b.value))
            put("quantity", "1")
            put("type", "bonus")
        })))
        putJsonArray("bonusPointsList") {}
        put("type", "bonus")
        put("date", State.iso(if (b.paidAt > 0) b.paidAt else b.createdAt))
        put("code", "C${b.code}")
    }
    override val reservation: JsonObject? get() = null
    override fun pay(amount: Double) {
        b.paidAt = state.clock()
        state.addFiscal(b.owner, b.id, "SALE", amount, b.paidAt)
    }
    override fun approve() = throw ApiError(314, "the purchase needs a payment")
}

/** An open invoice (InvoiceRoutes.kt), paid by its receipt number "R<id>" as a booking is. */
private class InvoicePayment(val state: State, val i: Invoice) : Payable {
    override val receiptId get() = i.id
    override val owner get() = i.owner
    override val canceled get() = false
    override val payBefore: Long? get() = null
    override val due get() = if (i.paidAt > 0) 0.0 else i.sum
    override val settled get() = i.paidAt > 0
    override val receipt get() = buildJsonObject {
        putJsonArray("items") { i.items.forEach { item -> add(buildJsonObject { put("name", item.name); put("price", roubles(item.price)); put("quantity", item.quantity.toString()) }) } }
        putJsonArray("bonusPointsList") {}
        put("type", if (i.mandatory) "penalty" else "additional")
        put("date", State.iso(if (i.paidAt > 0) i.paidAt else i.date))
        put("code", "R${i.id}")
    }
    override val reservation: JsonObject? get() = null
    override fun pay(amount: Double) {
        i.paidAt = state.clock()
        state.addFiscal(i.owner, i.id, "SALE", amount, i.paidAt)
    }
    override fun approve() = throw ApiError(314, "the invoice needs a payment")
}

private fun State.payable(tid: String): Payable {
    val missing = ApiError(301, "no such payment", 404)
    return when {
        tid.startsWith("R") -> {
            val id = tid.drop(1).toLongOrNull() ?: throw missing
            reservations.firstOrNull { it.id == id && it.owner != null }?.let { BookingPayment(this, it) }
                ?: InvoicePayment(this, invoices.firstOrNull { it.id == id } ?: throw missing)
        }
        tid.startsWith("C") -> PointsPayment(this, bonusPurchases.firstOrNull { "C${it.code}" == tid } ?: throw missing)
        else -> throw missing
    }
}

/** Roubles still to pay for [r]: its price less what was paid; nothing once cancelled. */
fun State.dueOf(r: Reservation): Double =
    if (r.canceled) 0.0 else maxOf(0.0, (priceOf(r.roomId, r.start, r.duration, r.persons) ?: r.paid) - r.paid)

/** Roubles the payment of [attempt] still has to take (the bank page shows it). */
fun State.dueOf(attempt: PayAttempt): Double = payable(attempt.tid).due

private fun State.currentAttempt(tid: String): PayAttempt? = attempts.values.lastOrNull { it.tid == tid }

/** StateDTO for the payment [tid]; the user part only for its owner. */
private fun State.payStateJson(tid: String, caller: String?): JsonObject {
    val p = payable(tid)
    val due = p.due
    val paid = p.settled
    val attempt = currentAttempt(tid)
    val pending = attempt?.status == "pending"
    val expired = !paid && !p.canceled && p.payBefore?.let { it <= clock() } == true
    val canStart = !paid && !p.canceled && !expired && !pending && due > 0.0
    return buildJsonObject {
        put("schemaVersion", 2)
        put("receiptId", p.receiptId)
        put("amountDue", Math.round(due * 100))
        attempt?.let { a ->
            putJsonObject("attempt") {
                put("id", a.id)
                put("status", a.status)
                a.reason?.let { put("reason", it) }
                put("refund", "none")
            }
        }
        put("canStartAttempt", canStart)
        put("canCancelAttempt", pending)
        put("canStorePaymentMethod", false)
        p.payBefore?.let { put("expiresAt", State.iso(it)) }
        val cards = caller?.takeIf { it == p.owner }?.let { users[it]?.cards }.orEmpty()
        putJsonArray("methods") {
            add(buildJsonObject { put("method", METHOD); put("gateway", "bank") })
            cards.forEach { card -> add(buildJsonObject { put("method", METHOD); put("gateway", "bank"); put("tokenId", card.userId) }) }
        }
        when {
            paid -> put("newAttemptBlockedReason", "paid")
            p.canceled -> put("newAttemptBlockedReason", "canceled")
            expired -> put("newAttemptBlockedReason", "expired")
            pending -> put("newAttemptBlockedReason", "activeAttempt")
        }
        when {
            pending -> putJsonObject("nextAction") { put("kind", "open"); put("url", "https://127.0.0.1:8765/bank/${attempt!!.id}") }
            canStart -> putJsonObject("nextAction") { put("kind", "chooseMethod") }
            !paid && !p.canceled && !expired && due <= 0.0 -> putJsonObject("nextAction") { put("kind", "approveWithoutExternalPayment") }
        }
        put("purpose", "payment")
        put("receiptCanceled", p.canceled)
        put("serverTime", State.iso(clock()))
        if (paid) put("settlement", "paid")
        put("receipt", p.receipt)
        p.reservation?.let { put("reservation", it) }
        if (caller != null && caller == p.owner) {
            putJsonObject("user") {
                putJsonObject("data") { users[caller]?.agreementAcceptDate?.let { put("agreementAcceptDate", it) } }
                putJsonArray("paymentTokens") { cards.forEach { card -> add(buildJsonObject { put("userId", card.userId); put("label", card.label) }) } }
                putJsonObject("agreement") { put("kind", "personal") }
            }
        }
    }
}

/** The bank page's outcome for attempt [id]: paid (the payment gets what was due) or declined. */
fun State.settleAttempt(id: String, pay: Boolean): PayAttempt {
    val attempt = attempts[id] ?: throw ApiError(301, "no such attempt", 404)
    if (attempt.status != "pending") throw ApiError(312, "the attempt is over", 409)
    if (pay) {
        val p = payable(attempt.tid)
        p.pay(p.due)
        attempt.status = "captured"
    } else {
        attempt.status = "failed"
        attempt.reason = "declined"
    }
    log("attempt $id for ${attempt.tid}: ${attempt.status}")
    return attempt
}

fun paymentRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/payment-methods") { call ->
        call.userPhoneOrNull()
        Envelope.ok(JsonArray(listOf(buildJsonObject {
            put("method", METHOD)
            put("label", "Test bank card")
            put("type", "bank")
            put("isRecurring", 0)
            put("customOrder", 1)
        })))
    },
    Route("GET", "/api/pay/state") { call ->
        Envelope.ok(state.payStateJson(call.param("tid"), call.userPhoneOrNull()))
    },
    // PaymentProcessor.createAttempt: {tid, commandId, method, paymentTokenId, storeToken, previousAttemptId?}.
    Route("POST", "/api/pay/attempts") { call ->
        val caller = call.userPhoneOrNull()
        val tid = call.bodyString("tid")
        val p = state.payable(tid)
        val body = call.body
        val current = state.currentAttempt(tid)
        val previous = (body["previousAttemptId"] as? JsonPrimitive)?.content
        if (previous != current?.id) throw ApiError(312, "the payment changed meanwhile", 409)
        if (current?.status == "pending") throw ApiError(312, "an attempt is in progress", 409)
        if (call.bodyString("method") != METHOD) throw ApiError(313, "unknown payment method")
        (body["paymentTokenId"] as? JsonPrimitive)?.takeIf { it.isString }?.let { token ->
            if (caller == null || caller != p.owner || state.users[caller]?.cards?.none { it.userId == token.content } != false) throw ApiError(313, "no such saved card")
        }
        if (p.canceled || p.due <= 0.0) throw ApiError(314, "nothing to pay")
        if (p.payBefore?.let { it <= state.clock() } == true) throw ApiError(314, "the time to pay is over")
        val attempt = PayAttempt(UUID.randomUUID().toString(), tid, METHOD, (body["commandId"] as? JsonPrimitive)?.content)
        state.attempts[attempt.id] = attempt
        log("attempt ${attempt.id} for $tid: ${roubles(p.due)} due; bank page /bank/${attempt.id}")
        Envelope.ok(state.payStateJson(tid, caller))
    },
    // transactionRequest {tid, attemptId}: the state as it is now.
    Route("POST", "/api/pay/reconcile") { call ->
        Envelope.ok(state.payStateJson(call.bodyString("tid"), call.userPhoneOrNull()))
    },
    // transactionRequest {tid, attemptId}: a pending attempt is called off.
    Route("POST", "/api/pay/cancel") { call ->
        val tid = call.bodyString("tid")
        state.payable(tid)
        val id = (call.body["attemptId"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        state.currentAttempt(tid)?.takeIf { it.status == "pending" && (id == null || it.id == id) }?.let {
            it.status = "canceled"
            log("attempt ${it.id} for $tid: canceled")
        }
        Envelope.ok(state.payStateJson(tid, call.userPhoneOrNull()))
    },
    // PaymentApi.approvePayment: ?receipt=<booking id>, settles a receipt with nothing due.
    Route("GET", "/api/approve-payment") { call ->
        val phone = call.requireUserPhone()
        val id = call.param("receipt").toLongOrNull() ?: throw ApiError(400, "bad receipt", 400)
        val p = state.payable("R$id")
        if (p.owner != phone) throw ApiError(301, "no such receipt", 404)
        if (p.canceled || p.due > 0.0) throw ApiError(314, "the receipt needs a payment")
        p.approve()
        Envelope.ok(JsonPrimitive(true))
    },
    // OverviewRepository.applyAmount: {value} roubles of points → {code}, paid as "C<code>".
    Route("POST", "/api/purchase-bonuses") { call ->
        val phone = call.requireUserPhone()
        val value = (call.body["value"] as? JsonPrimitive)?.content?.toIntOrNull()?.takeIf { it in 100..100_000 }
            ?: throw ApiError(400, "value must be 100 to 100000")
        val code = ByteArray(6).also(java.security.SecureRandom()::nextBytes).joinToString("") { "%02x".format(it) }
        val purchase = BonusPurchase(state.nextId++, code, phone, value.toDouble(), state.clock())
        state.bonusPurchases += purchase
        log("bonus purchase C$code of $value for +7$phone")
        Envelope.ok(buildJsonObject { put("code", code) })
    },
)
