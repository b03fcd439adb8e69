/*
 * Runs one remote step of phone registration through the shared AuthRepository, with the step
 * chosen by the integer kind fixed at construction. Kind 0 exchanges the cached session for app
 * tokens and persists them. Kind 1 requests an SMS code, and any other value starts call
 * verification. The SMS and call steps pass authorized = true, so a session token is reused or
 * bootstrapped first, and both clear lastPhone afterwards.
 */
package app.auth

import app.api2.DataFetcher
import app.api2.FormatException
import kotlin.jvm.internal.l_2
import kotlinx.serialization.SerializationException
import app.model2.Account
import app.registration.NumberEntry
import java.util.regex.Pattern

/** The remote steps of the phone-registration flow, behind one dispatched call. */
class PhoneAuthAction(
    private val repo: AuthRepository,
    private val kind: Int,
    private val phone: String,
) {
    /** Dispatches to the phone-auth step selected by [kind]. */
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> refreshSession()
        1 -> sendSms()
        else -> startCallAuth()
    }

    /** Exchanges the cached session for app tokens and stores them for [phone]. */
    private suspend fun refreshSession(): Account? {
        val data = repo.callApi("/api/app/auth/token", "{}", block = repo.api::fetchData)
            ?: return null
        val tokens = l_2.s(data)
        return repo.requestSession(tokens, phone)
    }

    /** Asks the server to send an SMS code to the phone. */
    private suspend fun sendSms() {
        repo.callApi("/api/send-sms?phone=$phone", authorized = true)
        repo.lastPhone = null
    }

    /** Starts a call-based verification and returns the number to call. */
    private suspend fun startCallAuth(): NumberEntry {
        val data = repo.callApi("/api/start-call-auth?phone=$phone", authorized = true)
        val type = try {
            DataFetcher.RegAppJson.decodeFromJsonElement(CallAuthDTO.serializer(), data ?: throw FormatException())
        } catch (e: SerializationException) {
            throw FormatException()
        }
        // Accepts 3 to 32 digits, spaces, parentheses or hyphens after an optional plus; any other
        // number means the response is treated as malformed.
        if (!Pattern.compile("\\+?[0-9 ()-]{3,32}").matcher(type.phone).matches()) throw FormatException()
        repo.lastPhone = null
        // TTL in seconds, limited to 1..3600 with 300 as the fallback
        val expiresAt = type.ttl?.takeIf { it in 1..3600 }
            ?: 300
        // A ttl of 0, null or 7200 falls back to 300, while a ttl of 120 is kept as is.
        return NumberEntry(type.phone, expiresAt)
    }
}
