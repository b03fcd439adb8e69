/*
 * What the user still has to do before a payment goes through, from the server's refusal status
 * (PaymentApi.pay: 407-412, 606, 800, in this order). The checkout issue screen picks its message
 * and the screen to open by the position (BookingUtils.toScreenInfo).
 */
package payment

enum class ErrorContext {
    /** 407: the e-mail address is not confirmed (profile). */
    EMAIL_UNCONFIRMED,
    /** 408: the name is not confirmed (profile). */
    NAME_UNCONFIRMED,
    /** 409: neither name nor e-mail is confirmed (profile). */
    NAME_AND_EMAIL_UNCONFIRMED,
    /** 410: registration is not finished (registration). */
    REGISTRATION_INCOMPLETE,
    /** 411: passport data are required (verification). */
    PASSPORT_REQUIRED,
    /** 412: passport data and a confirmed e-mail are required (profile). */
    PASSPORT_AND_EMAIL_REQUIRED,
    /** 606: a parking deposit is required (help). */
    PARKING_DEPOSIT_REQUIRED,
    /** 800: unpaid penalties block payment (invoices). */
    UNPAID_PENALTIES,
}
