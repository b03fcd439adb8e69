/*
 * Turns three view model flows into one unit signal that reaches the host collector on any change,
 * once each flow has emitted.
 */
package app.booking5

import kotlinx.coroutines.flow.combine

/**
 * Hands every combined emission of the session state, filters and selection to the host's collector.
 */
internal class RefreshOnceCoroutine(
    private val host: MainFragment,
) {
    suspend operator fun invoke() {
        combine(host.viewModel().session().state, host.viewModel().filters, host.viewModel().selection) { _, _, _ -> }
            .collect(MainFragmentCollector(host, 24))
    }
}
