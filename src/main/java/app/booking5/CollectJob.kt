/*
 * Derives a flow from the view model's uiState through the Y1 helpers, then hands that flow and a
 * ReminderScheduler bound to the host fragment to Y1.T_2.d.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope

// Collects a flow derived from the UI state and passes its values to the reminder scheduler.
class CollectJob(val owner: BookingHostFragment) {
    suspend fun run(coroutineScope: CoroutineScope) {
        val screen = owner
        val viewModel = screen.viewModel
        val stateFlow = Y1.T_2.e(Y1.p_2(viewModel.uiState, 22))
        Y1.T_2.d(stateFlow, ReminderScheduler(screen))
    }
}
