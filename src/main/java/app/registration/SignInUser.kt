/*
 * A failed sign-in step: its reason, and for a server refusal the envelope's data and raw body.
 * The server's message (shown for BANNED and OTHER) and its retry time (the lockout of
 * ATTEMPTS_EXCEEDED and TOO_OFTEN) are read from them.
 */
package app.registration

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class SignInUser(
    val reason: SignInReason,
    val details: JsonElement? = null,
    val body: String? = null,
) : Exception(reason.name) {

    /** The reason under the name the sign-in text builder reads. */
    val kind: SignInReason get() = reason

    /** The envelope's "message" of the refusal, if the body has one. */
    override val message: String?
        get() = envelope()?.get("message")?.jsonPrimitive?.contentOrNull

    /** Seconds until the step may be tried again, from the refusal's data ("retryAfter"). */
    val retryAfterSeconds: Int?
        get() = (details as? JsonObject)?.get("retryAfter")?.jsonPrimitive?.intOrNull

    private fun envelope(): JsonObject? =
        body?.let { runCatching { Json.parseToJsonElement(it).jsonObject }.getOrNull() }
}
