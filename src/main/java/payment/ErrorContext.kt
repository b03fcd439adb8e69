/*
 * What a payment or checkout error concerns. The screens map it by ordinal to a message, an
 * action and the screen that fixes it, so the order of the constants matters.
 */
package payment

enum class ErrorContext {
    /** Not enough balance: pay. */
    INSUFFICIENT_BALANCE,
    /** The balance is out of date: update. */
    BALANCE_SYNC,
    /** An open debt: update. */
    DEBT,
    /** The name is required: retry after registration. */
    NAME_REQUIRED,
    /** The one-time code failed: resend. */
    OTP,
    /** The phone is invalid: resend. */
    PHONE_INVALID,
    /** A system error: help. */
    SYSTEM,
    /** The receipt needs formalizing: invoices. */
    RECEIPT,
}
