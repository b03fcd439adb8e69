/*
 * Pairs each distinct attempt with the latest request as a SlotQuoteKey and prices it through
 * AttemptUpdater. collectLatest cancels a quote still in flight whenever either input emits.
 */
package app.booking5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class ObserveAttemptAction(private val viewModel: BookingViewModel) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.state.map { it.attempt }
            .distinctUntilChanged().combine(viewModel.requests) { attempt, signedIn -> attempt?.let { SlotQuoteKey(it, signedIn) } }.collectLatest(AttemptUpdater(viewModel)::invoke)
    }
}
