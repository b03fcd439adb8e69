/*
 * A navigation that needs a booking (SyncContinuation): whether the loaded booking allows it, and
 * the event sent instead when it doesn't.
 */
package navigation

import model.Booking

interface NavAction {
    fun isAllowed(booking: Booking?): Boolean
    val fallback: Any?
}
