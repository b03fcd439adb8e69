/*
 * App-level failure of a bookings call, after the transport and the API reply have been read:
 * signed out, not found, offline or a service failure, with the server's message if any.
 */
package app.errors

class ApiException(val code: ErrorCode, message: String? = null) : Exception(message) {

    /** The same kind; some callers read it under this name. */
    val kind: ErrorCode get() = code
}
