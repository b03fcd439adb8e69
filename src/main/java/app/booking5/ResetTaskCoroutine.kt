/*
 * Collects the view model's reset flow with a collector built around this fragment and the
 * formatter.
 */
package app.booking5

import app.booking2.BookingTextFormatter
import app.state.CoroutineLambda

internal suspend fun BookingHostFragment.resetTask(formatter: BookingTextFormatter) {
    val flow = this.getViewModel().resetController().flow
    val collector = CoroutineLambda(this, 7, formatter)
    flow.collect(collector)
}
