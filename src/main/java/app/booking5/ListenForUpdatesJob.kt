/*
 * Passes each screen update from the fragment's view model to a single StateCollector built for
 * this fragment.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope

/** Collects screen updates for the fragment; the collection never completes. */
class ListenForUpdatesJob(
    val fragment: BookingHostFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.screen.state.collect(StateCollector(fragment, 10))
    }
}
