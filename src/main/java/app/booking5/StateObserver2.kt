/*
 * Passes uiState through Y1.p_2 with 18 and then Y1.T_2.e, and collects the result into
 * ScreenEventHandler with 19.
 */
package app.booking5

class StateObserver2(private val fragment: AccountFragment) {
    suspend fun run() {
        val fragment = this@StateObserver2.fragment
        val appViewModel = fragment.appViewModel
        val flow = Y1.T_2.e(Y1.p_2(appViewModel.uiState, 18))
        val action = ScreenEventHandler(fragment, 19)
        flow.collect(action)
    }
}
