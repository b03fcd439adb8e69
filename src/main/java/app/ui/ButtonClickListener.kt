/*
 * The two buttons of ShowcaseState's calendar row (its MessagingViews role: the row's root view,
 * then the call-back, primary and secondary buttons, with the calendar helper built for the row).
 * Kind 0 (primary button) opens the device's calendar app at today; when no app can show it, the
 * button does nothing. Kind 1 (secondary button) hides the row.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import app.booking3.MessagingViews
import app.helpers.AnalyticsTracker
import app.model.ShowcaseState

class ButtonClickListener(private val state: ShowcaseState, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val helper = state.benefitIcons as AnalyticsTracker
                val uri = CalendarContract.CONTENT_URI.buildUpon()
                    .appendPath("time")
                    .appendPath(System.currentTimeMillis().toString())
                    .build()
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (helper.context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    helper.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No calendar app: the tap has no effect.
                }
            }
            else -> ((state.texts as MessagingViews).context as View).visibility = View.GONE
        }
    }
}
