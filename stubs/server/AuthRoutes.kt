/*
 * Stand-in for the app's backend, written for this project (not the real service): sign-in by
 * phone code and the token lifecycle, with the shapes of app.auth (AppDevice, AuthorizeBody,
 * CallAuthDTO, AppTokensDTO, UserDTO, RefreshBody). A device first gets a bootstrap access token
 * from /api/app/auth/start; with it, it asks for a code by SMS or call (the code is printed to the
 * log), confirms it through /api/authorize and then takes its user tokens from
 * /api/app/auth/token. Access tokens expire (State.accessTtlMillis) and are renewed with the
 * refresh token. An unknown or expired access token gets HTTP 401 with error 300; a revoked,
 * expired or unknown refresh token gets error 300 as well.
 */
package stubs.server

import java.security.SecureRandom
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private val random = SecureRandom()
private const val CODE_TTL_MILLIS = 300_000L
private const val CODE_ATTEMPTS = 3

private fun newToken(): String = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
// Five digits by SMS, as the app's sign-in form takes and submits them; two for each group of the
// sign-in line's number.
private fun newCode(digits: Int = 5): String = (1 until digits).fold(random.nextInt(9) + 1) { code, _ -> code * 10 + random.nextInt(10) }.toString()

/** Whole seconds, so the expiry the app reads is exactly the one enforced here. */
private fun State.expiryIn(ttl: Long): Long = (clock() + ttl) / 1000 * 1000

private fun signedOut(message: String, http: Int = 401): Nothing = throw ApiError(300, message, http)

/** The valid access token of this request, bootstrap or user; otherwise HTTP 401, error 300. */
fun Call.session(): Session {
    val token = bearer ?: signedOut("no access token")
    val session = state.sessions[token] ?: signedOut("unknown access token")
    if (session.expiresAt <= state.clock()) {
        state.sessions.remove(token)
        signedOut("access token expired")
    }
    return session
}

/** The signed-in user's normalized phone, or null for a guest; a bad token still gets HTTP 401. */
fun Call.userPhoneOrNull(): String? = if (!hasAuthorization) null else session().user

/** The signed-in user's normalized phone; a guest or bootstrap token gets HTTP 401, error 300. */
fun Call.requireUserPhone(): String = session().user ?: signedOut("not signed in")

/** UserDTO {phone, firstName, lastName}. */
fun State.userJson(phone: String): JsonElement {
    val user = users.getValue(phone)
    return buildJsonObject {
        put("phone", user.phone)
        put("firstName", user.firstName)
        put("lastName", user.lastName)
    }
}

/** AppTokensDTO {accessToken, accessExpires, refreshToken, refreshExpires, user}. */
private fun State.tokensJson(session: Session, grant: RefreshGrant): JsonElement = buildJsonObject {
    put("accessToken", session.token)
    put("accessExpires", State.iso(session.expiresAt))
    put("refreshToken", grant.token)
    put("refreshExpires", State.iso(grant.expiresAt))
    put("user", userJson(grant.user))
}

private fun State.openSession(deviceId: String, user: String?, refreshToken: String?): Session =
    Session(newToken(), deviceId, user, expiryIn(accessTtlMillis), refreshToken).also { sessions[it.token] = it }

/** The phone of a request or body, normalized as the app does; error 201 (invalid phone) otherwise. */
private fun phoneOf(raw: String): String = State.normalizePhone(raw) ?: throw ApiError(201, "invalid phone number")

/** A live refresh grant for this body's {refreshToken, deviceId}, or error 300. */
private fun Call.refreshGrant(): RefreshGrant {
    val grant = state.refreshGrants[bodyString("refreshToken")] ?: signedOut("unknown refresh token")
    if (grant.revoked) signedOut("refresh token revoked")
    if (grant.expiresAt <= state.clock()) signedOut("refresh token expired")
    if (grant.deviceId != bodyString("deviceId")) signedOut("refresh token belongs to another device")
    return grant
}

fun authRoutes(state: State): List<Route> = listOf(
    // AuthRepository.startAuth: AppDevice body → {accessToken, accessExpires}.
    Route("POST", "/api/app/auth/start") { call ->
        val deviceId = call.bodyString("deviceId").takeIf { it.isNotBlank() } ?: throw ApiError(400, "empty deviceId", 400)
        val session = state.openSession(deviceId, null, null)
        log("bootstrap token for device $deviceId (app ${(call.body["appVersion"] as? JsonPrimitive)?.content})")
        Envelope.ok(buildJsonObject {
            put("accessToken", session.token)
            put("accessExpires", State.iso(session.expiresAt))
        })
    },
    // PhoneAuthAction kind 1: GET /api/send-sms?phone= with a session token.
    Route("GET", "/api/send-sms") { call ->
        call.session()
        val phone = phoneOf(call.param("phone"))
        val code = newCode()
        state.codes[phone] = PendingCode(code, state.clock() + CODE_TTL_MILLIS, CODE_ATTEMPTS)
        log("SMS sign-in code for +7$phone: $code")
        Envelope.ok(JsonPrimitive(true))
    },
    // PhoneAuthAction kind 2: CallAuthDTO {phone, ttl}: the sign-in line that the user calls from
    // the phone being signed in; the app then asks for its tokens until the call has come. There is
    // no phone network here, so the call never comes and the wait runs out at the ttl.
    Route("GET", "/api/start-call-auth") { call ->
        val session = call.session()
        val phone = phoneOf(call.param("phone"))
        val line = "+7 (800) 100-${newCode(2)}-${newCode(2)}"
        state.awaitedCalls[session.deviceId] = state.clock() + CODE_TTL_MILLIS
        log("call sign-in for +7$phone: waiting for a call to $line")
        Envelope.ok(buildJsonObject {
            put("phone", line)
            put("ttl", CODE_TTL_MILLIS / 1000)
        })
    },
    // SuspendingRequest kind 2: AuthorizeBody {phone, code}. Errors follow AuthRepository.callSafely:
    // 404 no code asked, 400 code expired, 401 wrong code, 402 attempts used up.
    Route("POST", "/api/authorize") { call ->
        val session = call.session()
        val phone = phoneOf(call.bodyString("phone"))
        val pending = state.codes[phone] ?: throw ApiError(404, "no code was sent to this phone")
        when {
            pending.expiresAt <= state.clock() -> { state.codes.remove(phone); throw ApiError(400, "code expired") }
            pending.attemptsLeft <= 0 -> throw ApiError(402, "too many attempts")
            pending.code != call.bodyString("code").trim() -> {
                pending.attemptsLeft--
                if (pending.attemptsLeft <= 0) state.codes.remove(phone)
                throw ApiError(if (pending.attemptsLeft <= 0) 402 else 401, "wrong code")
            }
        }
        state.codes.remove(phone)
        state.authorized[session.deviceId] = phone
        Envelope.ok(JsonPrimitive(true))
    },
    // PhoneAuthAction kind 0 / SuspendingRequest kind 2: "{}" → AppTokensDTO for the confirmed phone;
    // null data while the device still waits for its sign-in call.
    Route("POST", "/api/app/auth/token") { call ->
        val session = call.session()
        if (session.deviceId !in state.authorized && (state.awaitedCalls[session.deviceId] ?: 0) > state.clock()) return@Route Envelope.ok(JsonNull)
        val phone = state.authorized.remove(session.deviceId) ?: signedOut("no confirmed code for this device", 403)
        state.users.getOrPut(phone) { User("+7$phone", null, null).also { it.id = state.nextId++ } }
        val grant = RefreshGrant(newToken(), session.deviceId, phone, state.expiryIn(state.refreshTtlMillis))
        state.refreshGrants[grant.token] = grant
        log("signed in +7$phone on device ${session.deviceId}")
        Envelope.ok(state.tokensJson(state.openSession(session.deviceId, phone, grant.token), grant))
    },
    // TokenManager.refreshToken: RefreshBody {refreshToken, deviceId} → AppTokensDTO.
    Route("POST", "/api/app/auth/refresh") { call ->
        val grant = call.refreshGrant()
        Envelope.ok(state.tokensJson(state.openSession(grant.deviceId, grant.user, grant.token), grant))
    },
    // SessionAction kind 0: RefreshBody → true; the grant and its access tokens end.
    Route("POST", "/api/app/auth/revoke") { call ->
        val grant = call.refreshGrant()
        grant.revoked = true
        state.sessions.values.removeIf { it.refreshToken == grant.token }
        log("revoked the session of +7${grant.user} on device ${grant.deviceId}")
        Envelope.ok(JsonPrimitive(true))
    },
)
