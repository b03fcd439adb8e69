/*
 * Exception carrying an ErrorCode kind, plus an optional numeric code, detail text and context.
 */
package payment

class PaymentException(val kind: ErrorCode, val code: Int? = null, val detail: String? = null, val context: ErrorContext? = null) : Exception(detail) {

    /** The server's status code under the name the payment calls read. */
    val httpStatus: Int? get() = code
}
