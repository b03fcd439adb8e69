/*
 * Shows the fragment's screen each time the page state's screen changes, skipping repeats of the
 * same screen.
 */
package app.booking5

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class StateCollect(private val fragment: BookingHostFragment) {
  suspend fun invokeSuspend() {
    val viewModel = fragment.viewModel
    val screens = viewModel.pageState.map { page -> page.screen() }.distinctUntilChanged()
    screens.collect { screen -> fragment.showScreen(screen) }
  }
}
