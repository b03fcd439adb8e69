/*
 * The booking sheet's action button: closes the sheet and opens the booking it shows (the
 * reservation screen for that booking id), keeping the document anchor of the route the sheet was
 * opened from so the screen can return to the same place. tracker is the sheet's helper (kind 11).
 */
package app.calendar

import android.view.View
import app.helpers.AnalyticsTracker
import app.navigation.AppRoute
import app.navigation.AppScreen

class BookingClickListener(
    private val fragment: BookingSheetFragment,
    private val tracker: AnalyticsTracker,
    private val bookingId: Long,
    private val anchor: Any?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.dismiss()
        fragment.viewModel.navigate(
            AppRoute(AppScreen.RESERVATION, serverBookingID = bookingId, documentAnchor = anchor as String?),
            false,
        )
    }
}
