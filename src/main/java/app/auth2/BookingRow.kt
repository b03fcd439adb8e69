/*
 * One booking as a row of the nearest-bookings section (BookingRowMapper builds it): its id,
 * persons and times, its state at the mapping time, the invoice number when the booking is being
 * moved, its price and source, and its entrance code and lock key only while it is active.
 */
package app.auth2

import app.booking4.AccessCode
import app.booking4.LockKey
import app.booking4.ReservationState
import common.Money

data class BookingRow(
    val bookingId: String,
    val persons: Int,
    val startMillis: Long,
    val endMillis: Long,
    val state: ReservationState,
    val invoice: Long?,
    val price: Money?,
    val source: String?,
    val entranceCode: AccessCode?,
    val lockKey: LockKey?,
)
