/*
 * Combines three flows: the keys presenter's state, the view model's state and a
 * ContinuationBlock2 flow. Each combined value goes to the collector built by Y1.t. combine emits
 * only after every flow has produced a value, and again on each later change.
 */
package app.ui

import app.booking2.BookingTextFormatter
import app.ui.binding.ScreenBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal class StateCollectCoroutine(
    val owner: InputDialogFragment,
    val dataSource: BookingTextFormatter,
    val uiState: ScreenBinding
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val first = owner.viewModel.keysPresenter().state
        val viewModel = owner.viewModel
        val saveState = ContinuationBlock2(3, null, 4)
        val wrapped = Y1.t(owner, dataSource, uiState, 3)
        combine(first, viewModel.state, saveState).collect(wrapped)
    }
}
