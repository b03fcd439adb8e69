/*
 * Immutable state for a repeat booking: the loaded session and rule, a progress flag, and the
 * added result, rejection or cart error to show. All fields have defaults.
 */
package app.booking5

import app.booking4.BookingRejection
import app.booking4.RepeatRule
import app.booking7.Added
import app.booking7.BookingSession
import app.cart2.CartException

internal data class RepeatBookingState(
    val bookingID: Long? = null,
    val loaded: BookingSession? = null,
    val rule: RepeatRule = RepeatRule(),
    val regular: Boolean = false,
    val working: Boolean = false,
    val added: Added? = null,
    val problem: BookingRejection? = null,
    val failure: CartException? = null,
)
