/*
 * The day calendar's first button. For the search kind it reads "any day" and sends a result
 * without a day, which clears the search filter's day; for the schedule kind it reads "close" and
 * only closes the dialog.
 */
package app.calendar2

import android.view.View

class SearchToggleListener(
    private val isSearch: Boolean,
    private val fragment: DayCalendarFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (isSearch) fragment.sendResult(null) else fragment.dismiss()
    }
}
