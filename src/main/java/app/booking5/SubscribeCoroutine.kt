/*
 * Forwards each event on the view model's shared event flow to a host collector until the calling
 * coroutine is cancelled.
 */
package app.booking5

import kotlinx.coroutines.flow.SharedFlow

/**
 * Collects the view model's event flow with the host's collector; never returns.
 */
internal class SubscribeCoroutine(
    private val host: MainFragment,
) {
    suspend operator fun invoke() {
        val viewModel = host.viewModel()
        val collector = MainFragmentCollector(host, 25)
        (viewModel.events.value as SharedFlow<*>).collect(collector)
    }
}
