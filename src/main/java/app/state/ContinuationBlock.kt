/*
 * A flow collector whose work is picked by kind, with the three slots cast to what that kind
 * needs. Kind 1 (RefreshSourceCoroutine): each refresh draws the shown screen again. Kind 6 (MetroDialogFragment, through SelectionStateCollector): each MonthForm the view
 * model publishes is shown in the month dialog: the month as its title, one row per booking of
 * that month (day and time span), and the reload button only while the dialog's month has not
 * arrived yet.
 */
package app.state

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.booking5.MonthForm
import app.booking6.MetroDialogFragment
import app.helpers.AnalyticsTracker
import app.ui.binding.DialogBinding
import app.ui.binding.ScreenBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

class ContinuationBlock(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            6 -> showMonth(value as MonthForm)
            // Kind 1 (RefreshSourceCoroutine: the fragment and two formatters): a refresh of the
            // view model draws the screen shown again with the current page.
            1 -> (first as app.booking5.BookingHostFragment).let { it.stateListener?.invoke(it.viewModel.state.value) }
            else -> throw IllegalStateException("ContinuationBlock kind $kind")
        }
    }

    private fun showMonth(form: MonthForm) {
        val views = (first as ScreenBinding).root as DialogBinding
        val tracker = second as AnalyticsTracker
        val fragment = third as MetroDialogFragment
        val month = fragment.requireArguments().getLong("month")
        val details = form.monthDetails
        val loaded = details.month == month
        (views.inflater as TextView).text =
            SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(Date(month))
        (views.warnSocialLl as Button).visibility = if (loaded) View.GONE else View.VISIBLE
        val list = views.scrollView as LinearLayout
        list.removeAllViews()
        if (!loaded) return
        val day = SimpleDateFormat("d MMMM, EEE", Locale.getDefault())
        val calendar = Calendar.getInstance()
        for (booking in details.bookings.sortedBy { it.start }) {
            calendar.timeInMillis = booking.start
            val startMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            calendar.timeInMillis = booking.endMillis
            val endMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
            val row = TextView(tracker.context)
            row.text = day.format(Date(booking.start)) + "  " +
                AnalyticsTracker.formatMinutes(startMinutes) + "\u2013" + AnalyticsTracker.formatMinutes(endMinutes)
            list.addView(row)
        }
    }
}
