/*
 * Forwards every distinct pair of page state and source value to the app until the collecting
 * coroutine is cancelled.
 */
package app.booking5

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import place.psycho.prototype.MainActivity
import place.psycho.prototype.PrototypeApp

class AppStartup(
    private val activity: MainActivity, private val source: StateFlow<*>,
    private val app: PrototypeApp) {
    suspend fun invokeSuspend(){
        val viewModel = activity.viewModel
        // Pairs compare by both parts, so a repeat of both values is not sent again.
        combine(viewModel.pageState, source) { page, value -> page to value }
            .distinctUntilChanged()
            .collect { state -> app.onStateChanged(state) }
    }
}
