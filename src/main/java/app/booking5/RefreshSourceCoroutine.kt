/*
 * Collects the view model's refresh flow with a collector that holds this fragment and both
 * formatters.
 */
package app.booking5

import app.booking2.BookingTextFormatter
import app.state.ContinuationBlock

internal suspend fun BookingHostFragment.refreshSource(first: BookingTextFormatter, second: BookingTextFormatter) {
    val flow = this.getViewModel().refreshController().flow
    val collector = ContinuationBlock(this, first, second, 1)
    flow.collect(collector)
}
