/*
 * A booking status held back by a cutoff: the booking goes ahead only while its rule accepts the
 * value (booking6 ActionClickListener code 0 checks rule.isMet(value) before applyCutoff).
 */
package app.booking.state

import app.booking7.BookingStatus

// The test a cutoff value has to pass, e.g. a deadline that has not passed yet.
fun interface CutoffRule {
    fun isMet(value: Long): Boolean
}

class CutoffBooking(
    @JvmField val rule: CutoffRule,
    @JvmField val value: Long,
) : BookingStatus
