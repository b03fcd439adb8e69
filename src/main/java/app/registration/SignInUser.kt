/*
 * A failed sign-in step: its reason, and for a server refusal the envelope's data and its message
 * as body. The server's message is shown for BANNED and OTHER, and the retry time of the data is
 * the lockout of ATTEMPTS_EXCEEDED and TOO_OFTEN.
 */
package app.registration

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

class SignInUser(
    val reason: SignInReason,
    val details: JsonElement? = null,
    val body: String? = null,
) : Exception(reason.name) {

    /** The reason under the name the sign-in text builder reads. */
    val kind: SignInReason get() = reason

    /** The envelope's "message" of the refusal, which the body carries. */
    override val message: String?
        get() = body

    /** Seconds until the step may be tried again, from the refusal's data ("retryAfter"). */
    val retryAfterSeconds: Int?
        get() = (details as? JsonObject)?.get("retryAfter")?.jsonPrimitive?.intOrNull
}
