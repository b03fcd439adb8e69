/*
 * Passes a flow derived from the view model state, together with a fragment-bound
 * SelectionApplyCoroutine, to Y1.T_2.d.
 */
package app.booking5

suspend fun BookingHostFragment.loadSelections() {
    val sideEffectFlow = Y1.T_2.e(Y1.p_2(viewModel().state, 19))
    val loadSelectionsCollector = SelectionApplyCoroutine(this, null)

    Y1.T_2.d(sideEffectFlow, loadSelectionsCollector)
}
