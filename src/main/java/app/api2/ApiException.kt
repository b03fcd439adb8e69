/*
 * Error reply of the API: the envelope's "error" code and "message", its "data" as details, and
 * as body the message again, the text that the callers hand on to be shown (a door's refusal, a
 * review's). Thrown when a reply's envelope carries an error, and mapped by each caller to its own
 * failure kind (code 300 means the session is gone). An IOException like the other failures of a
 * request; callers that map it apart catch it before IOException.
 */
package app.api2

import app.errors.ErrorCode
import kotlinx.serialization.json.JsonElement

/** The same error reply under the names that the status check and the parser use. */
typealias ApiStatusException = ApiException
typealias ResponseParseException = ApiException

class ApiException(
    val code: Int,
    val errorMessage: String? = null,
    val details: JsonElement? = null,
    val body: String? = null,
) : java.io.IOException(errorMessage) {

    /** The envelope's error code; some callers read it under this name. */
    val statusCode: Int get() = code

    /** The server's message; some callers read it under this name. */
    val detail: String? get() = errorMessage

    /** What the refusal asks of the user, where its code names it (800: unpaid penalties). */
    val reason: payment.ErrorContext? get() = if (code == 800) payment.ErrorContext.UNPAID_PENALTIES else null

    /** The app-level failure for this reply: 300 is signed out, 301 and 703 are not found. */
    fun toFailure(): app.errors.ApiException = app.errors.ApiException(
        when (code) {
            300 -> ErrorCode.SIGNED_OUT
            301, 703 -> ErrorCode.NOT_FOUND
            else -> ErrorCode.SERVICE
        },
        message,
    )
}
