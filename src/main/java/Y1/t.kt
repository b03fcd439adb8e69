/*
 * A flow collector whose work is picked by kind, with the owner, binding and helper it keeps
 * (the project's collector form). Kind 5 (BookingDialogFragment): each value is the booking the
 * dialog shows (Y1.o_2 kind 4), or null once the device no longer keeps it. A null booking closes
 * the dialog; otherwise the content area shows the booking's entry code when the server issued
 * one, and nothing while it has not.
 */
package Y1

import android.widget.LinearLayout
import android.widget.TextView
import app.billing2.BindingHolder
import app.booking5.SavedBooking
import app.booking6.BookingDialogFragment
import app.helpers.AnalyticsTracker

class t(private val owner: Any?, private val binding: Any?, private val helper: Any?, private val kind: Int) : i_2 {
    override suspend fun h(value: Any?) {
        when (kind) {
            5 -> showBooking(value as SavedBooking?)
            else -> throw IllegalStateException("t kind $kind")
        }
    }

    private fun showBooking(booking: SavedBooking?) {
        val fragment = owner as BookingDialogFragment
        if (booking == null) {
            if (fragment.isAdded) fragment.dismiss()
            return
        }
        val content = (binding as BindingHolder).fourth as LinearLayout
        content.removeAllViews()
        val ticket = booking.ticket ?: return
        val code = TextView((helper as AnalyticsTracker).context)
        code.text = ticket
        code.setTextIsSelectable(true)
        content.addView(code)
    }
}
