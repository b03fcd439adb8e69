/*
 * Holds bookings, an optional blocker text, warnings, an optional previous value and three flags;
 * toString labels the value Check.
 */
package app.booking2

import app.rows.BookingRowList

data class CheckModel(
    val bookings: ArrayList<*>,
    val blocker: String?,
    val warnings: BookingRowList,
    val previous: String?,
    val canRequest: Boolean,
    val submitting: Boolean,
    val canRefresh: Boolean,
) {
    override fun toString(): String =
        "Check(bookings=$bookings, blocker=$blocker, warnings=$warnings, previous=$previous, " +
            "canRequest=$canRequest, submitting=$submitting, canRefresh=$canRefresh)"
}
