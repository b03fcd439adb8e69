/*
 * Binds the venue provider to each distinct pair of the favorite value and the binding snapshot.
 */
package app.booking5

import app.update.VenueBinding
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import place.psycho.prototype.MainActivity

suspend fun MainActivity.serviceStartTask(
    binding: StateFlow<*>,
    provider: VenueBinding,
) {
    // combine emits once both flows have a value, then again whenever either one changes, and
    // equal consecutive pairs are dropped.
    viewModel.favoriteHolder.combine(binding) { fav, snap ->
        fav to snap
    }.distinctUntilChanged().collect { provider.bind(it) }
}
