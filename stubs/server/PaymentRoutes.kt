/*
 * Stand-in for the app's backend, written for this project (not the real service): paying for a
 * booking. A payment is named by its transaction id, "R<booking id>" as DeepLinkParser's payment
 * links carry it; its state is app.payment3.StateDTO (schemaVersion 2, the receipt of the booking,
 * the amount due in kopecks, the current attempt, the methods, the next action), as
 * PaymentApi.fetchPaymentState reads it from /api/pay/state, /api/pay/attempts,
 * /api/pay/reconcile and /api/pay/cancel. An attempt (a lowercase UUID, the form the bank page's
 * return link needs) is paid or declined on the stand-in bank page (BankRoutes.kt), which is what
 * moves the money: the booking then counts as paid. /api/payment-methods lists the methods
 * (MethodDTO), /api/approve-payment settles a receipt with nothing left to pay.
 *
 * Choices of this stand-in: one method, the test bank's card ("card", type "bank"); no saved cards
 * (a paymentTokenId is refused); the next action of a pending attempt opens the bank page at the
 * address the code names for it (DeepLinkParser.bankUrl) in the https form StateDTO requires.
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

/** One payment attempt; [status] is a PaymentState name as StateDTO matches it. */
class PayAttempt(val id: String, val reservationId: Long, val method: String, val commandId: String?) {
    var status = "pending"
    var reason: String? = null
}

private const val METHOD = "card"

private fun roubles(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

private fun State.payReservation(tid: String): Reservation {
    val id = tid.takeIf { it.startsWith("R") }?.drop(1)?.toLongOrNull() ?: throw ApiError(301, "no such payment", 404)
    return reservations.firstOrNull { it.id == id && it.owner != null } ?: throw ApiError(301, "no such payment", 404)
}

/** Roubles still to pay for [r]: its price less what was paid; nothing once cancelled. */
fun State.dueOf(r: Reservation): Double =
    if (r.canceled) 0.0 else maxOf(0.0, (priceOf(r.roomId, r.start, r.duration, r.persons) ?: r.paid) - r.paid)

private fun State.currentAttempt(r: Reservation): PayAttempt? = attempts.values.lastOrNull { it.reservationId == r.id }

/** StateDTO for the payment of [r]; the user part only for its owner. */
private fun State.payStateJson(r: Reservation, caller: String?): JsonObject {
    val due = dueOf(r)
    val paid = !r.canceled && due <= 0.0 && (r.paid > 0.0 || r.paidAt > 0)
    val attempt = currentAttempt(r)
    val pending = attempt?.status == "pending"
    val expired = !paid && !r.canceled && r.start <= clock()
    val canStart = !paid && !r.canceled && !expired && !pending && due > 0.0
    return buildJsonObject {
        put("schemaVersion", 2)
        put("receiptId", r.id)
        put("amountDue", Math.round(due * 100))
        attempt?.let { a ->
            putJsonObject("attempt") {
                put("id", a.id)
                put("status", a.status)
                a.reason?.let { put("reason", it) }
                put("refund", if (r.canceled && r.refunded > 0) "full" else "none")
            }
        }
        put("canStartAttempt", canStart)
        put("canCancelAttempt", pending)
        put("canStorePaymentMethod", false)
        put("expiresAt", State.iso(r.start))
        putJsonArray("methods") { add(buildJsonObject { put("method", METHOD); put("gateway", "bank") }) }
        when {
            paid -> put("newAttemptBlockedReason", "paid")
            r.canceled -> put("newAttemptBlockedReason", "canceled")
            expired -> put("newAttemptBlockedReason", "expired")
            pending -> put("newAttemptBlockedReason", "activeAttempt")
        }
        when {
            pending -> putJsonObject("nextAction") { put("kind", "open"); put("url", "https://127.0.0.1:8765/bank/${attempt!!.id}") }
            canStart -> putJsonObject("nextAction") { put("kind", "chooseMethod") }
            !paid && !r.canceled && !expired && due <= 0.0 -> putJsonObject("nextAction") { put("kind", "approveWithoutExternalPayment") }
        }
        put("purpose", "payment")
        put("receiptCanceled", r.canceled)
        put("serverTime", State.iso(clock()))
        if (paid) put("settlement", "paid")
        put("receipt", JsonObject(receiptJson(r.roomId, r.start, r.duration, r.persons) + mapOf(
            "type" to JsonPrimitive("main"),
            "date" to JsonPrimitive(State.iso(if (r.paidAt > 0) r.paidAt else clock())),
            "code" to JsonPrimitive("R${r.id}"),
        )))
        putJsonObject("reservation") {
            put("roomId", r.roomId)
            put("start", State.iso(r.start))
            put("duration", r.duration)
            put("id", r.id)
            put("persons", r.persons)
            put("comment", r.comment)
        }
        if (caller != null && caller == r.owner) {
            putJsonObject("user") {
                putJsonObject("data") { users[caller]?.agreementAcceptDate?.let { put("agreementAcceptDate", it) } }
                putJsonArray("paymentTokens") {}
                putJsonObject("agreement") { put("kind", "personal") }
            }
        }
    }
}

/** The bank page's outcome for attempt [id]: paid (the booking gets what was due) or declined. */
fun State.settleAttempt(id: String, pay: Boolean): PayAttempt {
    val attempt = attempts[id] ?: throw ApiError(301, "no such attempt", 404)
    if (attempt.status != "pending") throw ApiError(312, "the attempt is over", 409)
    val r = reservations.first { it.id == attempt.reservationId }
    if (pay) {
        val due = dueOf(r)
        r.paid += due
        r.paidAt = clock()
        addFiscal(r.owner!!, r.id, "SALE", due, r.paidAt)
        attempt.status = "captured"
    } else {
        attempt.status = "failed"
        attempt.reason = "declined"
    }
    log("attempt $id for booking ${r.id}: ${attempt.status}")
    return attempt
}

private fun Call.tidBody(): Reservation = state.payReservation(bodyString("tid"))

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
        Envelope.ok(state.payStateJson(state.payReservation(call.param("tid")), call.userPhoneOrNull()))
    },
    // PaymentProcessor.createAttempt: {tid, commandId, method, paymentTokenId, storeToken, previousAttemptId?}.
    Route("POST", "/api/pay/attempts") { call ->
        val caller = call.userPhoneOrNull()
        val r = call.tidBody()
        val body = call.body
        val current = state.currentAttempt(r)
        val previous = (body["previousAttemptId"] as? JsonPrimitive)?.content
        if (previous != current?.id) throw ApiError(312, "the payment changed meanwhile", 409)
        if (current?.status == "pending") throw ApiError(312, "an attempt is in progress", 409)
        if (call.bodyString("method") != METHOD) throw ApiError(313, "unknown payment method")
        if ((body["paymentTokenId"] as? JsonPrimitive)?.isString == true) throw ApiError(313, "no such saved card")
        if (r.canceled || r.start <= state.clock() || state.dueOf(r) <= 0.0) throw ApiError(314, "nothing to pay")
        val attempt = PayAttempt(UUID.randomUUID().toString(), r.id, METHOD, (body["commandId"] as? JsonPrimitive)?.content)
        state.attempts[attempt.id] = attempt
        log("attempt ${attempt.id} for booking ${r.id}: ${roubles(state.dueOf(r))} due; bank page /bank/${attempt.id}")
        Envelope.ok(state.payStateJson(r, caller))
    },
    // transactionRequest {tid, attemptId}: the state as it is now.
    Route("POST", "/api/pay/reconcile") { call ->
        Envelope.ok(state.payStateJson(call.tidBody(), call.userPhoneOrNull()))
    },
    // transactionRequest {tid, attemptId}: a pending attempt is called off.
    Route("POST", "/api/pay/cancel") { call ->
        val r = call.tidBody()
        val id = (call.body["attemptId"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        state.currentAttempt(r)?.takeIf { it.status == "pending" && (id == null || it.id == id) }?.let {
            it.status = "canceled"
            log("attempt ${it.id} for booking ${r.id}: canceled")
        }
        Envelope.ok(state.payStateJson(r, call.userPhoneOrNull()))
    },
    // PaymentApi.approvePayment: ?receipt=<booking id>, settles a receipt with nothing due.
    Route("GET", "/api/approve-payment") { call ->
        val phone = call.requireUserPhone()
        val id = call.param("receipt").toLongOrNull() ?: throw ApiError(400, "bad receipt", 400)
        val r = state.reservations.firstOrNull { it.id == id && it.owner == phone } ?: throw ApiError(301, "no such receipt", 404)
        if (r.canceled || state.dueOf(r) > 0.0) throw ApiError(314, "the receipt needs a payment")
        if (r.paidAt == 0L) r.paidAt = state.clock()
        Envelope.ok(JsonPrimitive(true))
    },
)
