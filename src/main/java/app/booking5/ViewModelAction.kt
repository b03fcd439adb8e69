/*
 * The collector ScheduledRefresher hands the page's refresh-schedule keys to (written from that
 * caller): a key of a schedule screen loads that schedule; null, off the schedule screens, nothing.
 */
package app.booking5

import kotlinx.coroutines.flow.FlowCollector

class ViewModelAction(private val host: BookingHostFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value != null) host.viewModel.loadSchedule()
    }
}
