/*
 * Shows address suggestions in the fragment whenever the state's suggestions change.
 */
package app.booking5

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun BookingHostFragment.addressSuggestionsTask() {
    // Equal lists are skipped, and collectLatest cancels an unfinished display when newer
    // suggestions arrive.
    viewModel.state.map { it.addressSuggestions }.distinctUntilChanged()
        .collectLatest { suggestions -> showAddressSuggestions(suggestions) }
}
