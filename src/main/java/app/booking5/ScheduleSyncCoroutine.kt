/*
 * Fetches home facts for one piece of equipment on the IO dispatcher and then writes them into the
 * booking view model's state. Results that arrive after the selection has moved on are dropped.
 */
package app.booking5

import app.hotel.cache.HomeFactsCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import util.EquipmentId

/** Loads the facts for [source] and stores them while [source] is still the selected equipment. */
class ScheduleSyncCoroutine(
        val viewModel: BookingViewModel,
        val source: EquipmentId,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        val repository = viewModel.app.graph.factsRepository
        // The repository lookup runs off the main thread through the HomeFactsCache block.
        val facts = withContext(Dispatchers.IO, HomeFactsCache(repository, source, null))
        // The check uses reference identity, not equality, so any other id instance counts as a
        // changed selection.
        if (BookingViewModel.selectedEquipment() === source) viewModel.mutableState.update { it.copy(homeFacts = facts) }
    }
}
