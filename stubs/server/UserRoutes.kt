/*
 * Stand-in for the app's backend, written for this project (not the real service): the signed-in
 * user's account. The profile as app.account2.AccountApi.parseProfile reads it (phone, names,
 * email, status, the notification, ads and kiosk flags as 0/1, the wallet of
 * AppHelpers.parseBonusInfo, debts, the access keys), its registration and changes with the bodies
 * AccountApi.register / update sends (and UserSettingsUpdater's {"showSettingsPopup":0}), and the
 * account deletion request (GET reads it, a body with a reason makes it), and the user's access
 * keys (ApiService.listKeys / addKey: [{key}], {key} → true), the user's requests that staff
 * would follow up (a search wish with the search it failed on, a call about the settings: kept and
 * logged, answered with true), the promo code (ApiService.setDiscount: {code} → {code, status},
 * from the seed's promo codes; a code a user already holds is "discount_used", another while one
 * is held "already_has_promo"), and saved cards (the seed user's, as paymentTokens; removing one
 * the user has not saved is error 301).
 * The wallet holds the
 * points the user was refunded in points on a cancellation (ReservationRoutes.kt) and the points
 * bought and paid (PaymentRoutes.kt).
 */
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

private fun roubles(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

/** A 0/1 or true/false field of the body, or null when absent. */
private fun JsonObject.flag(name: String): Boolean? =
    (this[name] as? JsonPrimitive)?.let { it.booleanOrNull ?: it.intOrNull?.let { v -> v != 0 } ?: it.content.toIntOrNull()?.let { v -> v != 0 } }

private fun JsonObject.text(name: String): String? = (this[name] as? JsonPrimitive)?.takeIf { it.isString }?.content

/** Bookings of [phone] that ended unpaid: the debts the profile counts. */
private fun State.debts(phone: String): Int =
    reservations.count { it.owner == phone && !it.canceled && it.paid <= 0.0 && it.start + it.duration * 60_000L < clock() }

/** Points (roubles) the user holds: refunds taken as points. */
fun State.pointsOf(phone: String): Double =
    reservations.filter { it.owner == phone && it.canceled }.sumOf { it.refundedAsPoints } +
        bonusPurchases.filter { it.owner == phone && it.paidAt > 0 }.sumOf { it.value }

fun State.profileJson(phone: String): JsonObject {
    val user = users.getValue(phone)
    return buildJsonObject {
        put("id", user.id)
        put("phone", phone)
        put("firstName", user.firstName)
        put("lastName", user.lastName)
        put("patronymic", user.patronymic)
        put("email", user.email)
        put("status", if (user.registered) "confirmed" else "unconfirmed")
        put("sendEmail", if (user.sendEmail) 1 else 0)
        put("sendSMS", if (user.sendSMS) 1 else 0)
        user.agreeAds?.let { put("agreeAds", if (it) 1 else 0) }
        put("showNameOnKiosk", if (user.showNameOnKiosk) 1 else 0)
        put("nameOnKiosk", user.nameOnKiosk)
        put("showSettingsPopup", if (user.showSettingsPopup) 1 else 0)
        put("legalEntity", 0)
        val points = pointsOf(phone)
        put("bonusPoints", roubles(points))
        put("bonusHours", "0")
        putJsonArray("bonusPointsList") {
            reservations.filter { it.owner == phone && it.canceled && it.refundedAsPoints > 0 }.forEach { r ->
                add(buildJsonObject {
                    put("quantity", roubles(r.refundedAsPoints))
                    put("originalQuantity", roubles(r.refundedAsPoints))
                    put("originalSum", roubles(r.refundedAsPoints))
                    put("originalFee", "0.00")
                    put("originalDate", State.iso(r.canceledAt))
                    put("refundable", "0")
                    putJsonArray("restrictions") {}
                })
            }
            bonusPurchases.filter { it.owner == phone && it.paidAt > 0 }.forEach { b ->
                add(buildJsonObject {
                    put("quantity", roubles(b.value))
                    put("originalQuantity", roubles(b.value))
                    put("originalSum", roubles(b.value))
                    put("originalFee", "0.00")
                    put("originalDate", State.iso(b.paidAt))
                    put("refundable", "1")
                    putJsonArray("restrictions") {}
                })
            }
        }
        user.agreementAcceptDate?.let { put("agreementAcceptDate", State.iso(it)) }
        put("debtCount", debts(phone))
        put("pendingDebtCount", 0)
        putJsonArray("paymentTokens") {
            user.cards.forEach { card ->
                add(buildJsonObject {
                    put("userId", card.userId)
                    put("label", card.label)
                    card.style?.let { put("style", it) }
                    card.gateway?.let { put("gateway", it) }
                })
            }
        }
        putJsonArray("keys") { user.keys.forEach { add(buildJsonObject { put("code", it) }) } }
    }
}

/** Applies the form fields of a register or update body. */
private fun User.applyForm(body: JsonObject) {
    // An e-mail without "@" is refused before anything of the form is kept.
    body.text("email")?.trim()?.let { if (it.isNotEmpty() && '@' !in it) throw ApiError(203, "invalid email") }
    body.text("email")?.let { email = it.trim().ifEmpty { null } }
    body.text("firstName")?.let { firstName = it.trim().ifEmpty { null } }
    body.text("lastName")?.let { lastName = it.trim().ifEmpty { null } }
    body.text("patronymic")?.let { patronymic = it.trim().ifEmpty { null } }
    body.flag("agreeAds")?.let { agreeAds = it }
}

private fun State.deletionJson(d: DeletionRequest): JsonObject = buildJsonObject {
    put("id", d.id)
    put("status", d.status)
    put("reason", d.reason)
    put("createdAt", State.iso(d.createdAt))
}

fun userRoutes(state: State): List<Route> = listOf(
    Route("GET", "/api/user/profile") { call -> Envelope.ok(state.profileJson(call.requireUserPhone())) },
    // AccountApi.register: the form, source, occupation, promo code, ads consent.
    Route("POST", "/api/user/register") { call ->
        val phone = call.requireUserPhone()
        val user = state.users.getValue(phone)
        user.applyForm(call.body)
        if (user.firstName == null || user.lastName == null) throw ApiError(202, "first and last name are required")
        user.registered = true
        log("registered +7$phone as ${user.firstName} ${user.lastName}")
        Envelope.ok(state.profileJson(phone))
    },
    // AccountApi.updateAccount, PaymentProcessor's e-mail for receipts, UserSettingsUpdater's popup flag:
    // only the fields sent change.
    Route("POST", "/api/user/update-data") { call ->
        val phone = call.requireUserPhone()
        val user = state.users.getValue(phone)
        val body = call.body
        user.applyForm(body)
        // AccountApi.updateAccount sends the settings that changed in a nested "data".
        val data = body["data"] as? JsonObject ?: body
        data.flag("agreeAds")?.let { user.agreeAds = it }
        data.flag("sendEmail")?.let { user.sendEmail = it }
        data.flag("sendSMS")?.let { user.sendSMS = it }
        data.flag("showNameOnKiosk")?.let { user.showNameOnKiosk = it }
        data.text("nameOnKiosk")?.let { user.nameOnKiosk = it.trim().ifEmpty { null } }
        body.flag("showSettingsPopup")?.let { user.showSettingsPopup = it }
        (body["agreementAcceptDate"] as? JsonPrimitive)?.longOrNull?.let { user.agreementAcceptDate = it }
        Envelope.ok(state.profileJson(phone))
    },
    // AccountApi.getAccount (no body: GET) and requestDeletion ({reason}: POST).
    Route("GET", "/api/user/deletion-request") { call ->
        val user = state.users.getValue(call.requireUserPhone())
        Envelope.ok(user.deletion?.let { state.deletionJson(it) } ?: kotlinx.serialization.json.JsonNull)
    },
    Route("POST", "/api/user/deletion-request") { call ->
        val phone = call.requireUserPhone()
        val user = state.users.getValue(phone)
        val reason = call.bodyString("reason").trim()
        if (reason.isEmpty()) throw ApiError(400, "reason is empty")
        val current = user.deletion?.takeIf { it.status == "pending" }
        val request = current ?: DeletionRequest(state.nextId++, reason, state.clock()).also { user.deletion = it }
        log("account deletion requested for +7$phone: $reason")
        Envelope.ok(state.deletionJson(request))
    },
    Route("GET", "/api/key-list") { call ->
        val user = state.users.getValue(call.requireUserPhone())
        Envelope.ok(kotlinx.serialization.json.JsonArray(user.keys.map { buildJsonObject { put("key", it) } }))
    },
    // A key is 4 to 64 letters, digits or dashes, held by one user only.
    Route("POST", "/api/key-add") { call ->
        val phone = call.requireUserPhone()
        val key = call.bodyString("key").trim()
        if (!Regex("[A-Za-z0-9-]{4,64}").matches(key)) throw ApiError(315, "invalid key")
        val holder = state.users.entries.firstOrNull { key in it.value.keys }
        if (holder != null && holder.key != phone) throw ApiError(316, "the key belongs to another user")
        val user = state.users.getValue(phone)
        if (key !in user.keys) user.keys += key
        Envelope.ok(JsonPrimitive(true))
    },
    // ResultStateCoroutine: {text, phone, persons, day, startMinute, durationMinutes, category}.
    Route("POST", "/api/search-wish") { call ->
        val phone = call.userPhoneOrNull()
        val text = call.bodyString("text").trim()
        if (text.isEmpty()) throw ApiError(400, "the wish is empty")
        state.requests += "search wish from ${phone?.let { "+7$it" } ?: (call.body["phone"] as? JsonPrimitive)?.content}: $text (${call.body})"
        log(state.requests.last())
        Envelope.ok(JsonPrimitive(true))
    },
    // UserSettingsUpdater: {} after the settings popup was followed.
    Route("POST", "/api/setting-request") { call ->
        val phone = call.requireUserPhone()
        state.requests += "settings call requested by +7$phone"
        log(state.requests.last())
        Envelope.ok(JsonPrimitive(true))
    },
    // SuspendingRequest kind 7: {tokenId}; a card the user has not saved is error 301.
    Route("POST", "/api/user/remove-payment-token") { call ->
        val user = state.users.getValue(call.requireUserPhone())
        val tokenId = call.bodyString("tokenId")
        if (!user.cards.removeIf { it.userId == tokenId }) throw ApiError(301, "no saved card $tokenId", 404)
        log("saved card $tokenId removed for ${user.phone}")
        Envelope.ok(JsonPrimitive(true))
    },
    Route("POST", "/api/set-discount") { call ->
        val phone = call.requireUserPhone()
        val user = state.users.getValue(phone)
        val code = call.bodyString("code").trim().uppercase()
        val promo = state.seed.promoCodes.firstOrNull { it.code == code }
        val hasBookings = state.reservations.any { it.owner == phone && !it.canceled && it.paid > 0 }
        val status = when {
            promo == null -> "invalid"
            user.promo == code -> "discount_used"
            user.promo != null -> "already_has_promo"
            promo.ended -> "discount_ended"
            promo.newClientsOnly && hasBookings -> "new_clients_only"
            else -> "applied".also { user.promo = code }
        }
        Envelope.ok(buildJsonObject { put("code", code); put("status", status) })
    },
)
