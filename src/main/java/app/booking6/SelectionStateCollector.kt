/*
 * Collects the month form flow of the dialog's view model, and hands each value to a
 * ContinuationBlock that holds the binding, the tracker and the dialog.
 */
package app.booking6

import app.state.ContinuationBlock
import app.helpers.AnalyticsTracker
import app.ui.binding.ScreenBinding

internal class SelectionStateCollector(
private val viewModel: MetroDialogFragment,
private val binding: ScreenBinding,
private val dateSource: AnalyticsTracker
) {
    suspend fun collect() {
        val value = viewModel.viewModel
        value.formState.collect(ContinuationBlock(binding, dateSource, viewModel, 6))
    }

}
