/*
 * Watches the view model's sync status and hands each distinct value to a ScreenEventHandler built
 * with the owner and 8.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class StartupSyncAction(private val owner: BookingHostFragment) {

    suspend operator fun invoke(scope: CoroutineScope) {
        owner.viewModel.state
            .map { it.syncStatus }
            .distinctUntilChanged()
            .collect(ScreenEventHandler(owner, 8))
    }
}
