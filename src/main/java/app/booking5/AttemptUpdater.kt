/*
 * Refreshes the slot price for a quote key. It clears the old price, returns early on a null key,
 * and otherwise fetches a quote.
 */
package app.booking5

import kotlinx.coroutines.flow.update

internal class AttemptUpdater(private val viewModel: BookingViewModel) {

    suspend operator fun invoke(attempt: SlotQuoteKey?) {
        viewModel.store.update { it.copy(slotPrice = null) }
        attempt ?: return
        val quote = viewModel.container.graph().pricingService.value.quote(attempt.selection.toQuery())
        // The check runs after the suspending quote call, so a quote for a key that is no longer
        // the pending server order is dropped.
        viewModel.store.update { state ->
            if (state.pendingServerOrder == attempt) {
                state.copy(slotPrice = SlotPrice(attempt, quote))
            } else {
                state
            }
        }
    }
}
