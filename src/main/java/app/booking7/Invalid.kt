/*
 * Add result wrapping the rejection returned when a repeat rule fails validation.
 */
package app.booking7

import app.booking4.BookingRejection

data class Invalid(val problem: BookingRejection) : AddResult
