/*
 * Carries loaded content, or an error code with optional detail; every field defaults to null.
 */
package app.booking5

import app.event.ErrorCode

data class BookingLoad(
    val content: Any? = null,
    val failure: ErrorCode? = null,
    val failureDetail: String? = null,
)
