/*
 * Collects the view model's transformed selections and applies each to the fragment; a newer value
 * cancels an ApplySelections still running.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class LoadSelectionsJob(
    val fragment: BookingHostFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.viewModel
        val selections = Y1.T_2.e(Y1.p_2(viewModel.selections, 21))
        selections.collectLatest(ApplySelections(fragment))
    }
}
