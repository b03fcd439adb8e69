/*
 * Calls applyTheme each time the state's theme mode changes; repeated equal values are skipped.
 */
package app.booking5

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun BookingHostFragment.startup() {
    viewModel.state.map { it.themeMode }.distinctUntilChanged().collect(::applyTheme)
}
