/*
 * Collects the fragment view model's page-state flow with a ScheduleBlockCollector for the given
 * route, so the content's visibility follows every emitted page.
 */
package app.calendar

import app.ui.binding.ListScreenBinding
import app.helpers.AnalyticsTracker
import app.navigation.AppRoute

/** Feeds the view model's page state into a [ScheduleBlockCollector]; never returns. */
suspend fun collectScheduleBlocks(
    fragment: RoomDayPickerFragment,
    route: AppRoute,
    tracker: AnalyticsTracker,
    binding: ListScreenBinding,
) {
    fragment.viewModel.pageState.collect(ScheduleBlockCollector(fragment = fragment, tracker = tracker, binding = binding, route = route))
}
