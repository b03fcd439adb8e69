/*
 * Holds a direct-checkout error kind, optional context and optional detail text.
 */
package app.booking5

import payment.ErrorCode
import payment.ErrorContext

data class DirectCheckoutIssue(
    val kind: ErrorCode = ErrorCode.UNCERTAIN,
    val block: ErrorContext? = null,
    val detail: String? = null,
)
