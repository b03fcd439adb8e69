/*
 * Kind of a payment failure, carried by PaymentException.kind.
 */
package payment

/** The same kind under the names the payment API and checkout use. */
typealias PaymentErrorKind = ErrorCode
typealias PaymentErrorCode = ErrorCode

enum class ErrorCode {
    SIGNED_OUT,
    UNAVAILABLE,
    UNCERTAIN,
    REJECTED,
    STORAGE,
    INVALID_CAR_PLATE,
}
