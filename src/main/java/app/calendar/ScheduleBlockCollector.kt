/*
 * Collects page states and toggles the fragment's block content. The content is bound only when
 * the page's current route equals the given route and the page has a value or is loading. Every
 * other page hides the content, including one for a different route. "A value" is a loaded
 * room schedule; "loading" is a schedule load running.
 */
package app.calendar

import app.ui.binding.ListScreenBinding
import app.helpers.AnalyticsTracker
import kotlinx.coroutines.flow.FlowCollector
import app.navigation.AppRoute
import app.booking5.Page

/** Shows the block content while the page belongs to [route] and has a
 *  value or is loading; hides it otherwise. */
class ScheduleBlockCollector(private val route: AppRoute, private val fragment: RoomDayPickerFragment, private val tracker: AnalyticsTracker, private val binding: ListScreenBinding) : FlowCollector<Page> {
    override suspend fun emit(value: Page) {
        // The route is checked again on every emitted page, so navigating away hides the content.
        val owns = value.navigation.currentDestination() == route
        if (owns && (value.roomSchedule != null || value.isScheduleUpdating)) {
            fragment.bindContent(tracker, fragment, binding)
        } else {
            fragment.hideContent(binding)
        }
    }
}
