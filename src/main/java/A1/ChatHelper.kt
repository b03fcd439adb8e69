/*
 * Small helpers of the support chat and the screen header (FunctionReferenceDispatcher kinds 4
 * and 18): closing the web chat that is shown, a screen's title, a reservation's time as one line,
 * and the typeface styling of a view.
 */
package A1

import android.content.Context
import android.view.View
import app.booking5.Selection
import app.booking5.AppTypefaces
import app.coroutine.AppUtils.Companion.getTitleResId
import app.coroutine.getAppComponent
import app.navigation.AppScreen
import place.psycho.prototype.MainActivity
import place.psycho.prototype.R

object ChatHelper {
    // Closes the activity's web chat, if one is open, and shows the chrome again that opening it
    // hid.
    fun close(activity: MainActivity) {
        val chat = activity.webChat ?: return
        activity.webChat = null
        chat.close()
        activity.findViewById<View>(R.id.chrome)?.visibility = View.VISIBLE
    }

    fun titleRes(screen: AppScreen): Int = screen.getTitleResId()

    // The reserved day and time as "date, HH:MM–HH:MM"; start is a minute of the day.
    fun formatReservation(context: Context, selection: Selection): String {
        val end = selection.start + selection.minutes
        return selection.date + ", " + clock(selection.start) + "\u2013" + clock(end)
    }

    private fun clock(minuteOfDay: Int): String =
        String.format(java.util.Locale.ROOT, "%02d:%02d", (minuteOfDay / 60) % 24, minuteOfDay % 60)

    fun styleFor(view: View): AppTypefaces = view.getAppComponent()
}
