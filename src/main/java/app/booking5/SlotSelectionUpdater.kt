/*
 * Resolves a price label for a pending slot, falling back to a remote quote, and drops the result
 * if navigation or sign-in changed in the meantime.
 */
package app.booking5

import place.psycho.prototype.R

import app.route.Quoted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class SlotSelectionUpdater(
    private val viewModel: AppViewModel,
    private val pending: Selection,
    private val state: Page,
) : suspend (CoroutineScope) -> Unit {

    // The launch site that builds it as a coroutine block passes an empty completion slot last.
    constructor(viewModel: AppViewModel, pending: Selection, state: Page, completion: Any?) : this(viewModel, pending, state)

    override suspend fun invoke(scope: CoroutineScope) = update()

    suspend fun update() {
        val fractionId = viewModel.resolveSlotPrice(pending, state)

        // A quote is requested only when no local price resource was resolved; otherwise outcome
        // stays null.
        val outcome = when (fractionId) {
            null -> viewModel.container.current().quoteService.value.quote(pending.toTimeSlot())
            else -> null
        }
        val current = viewModel.state.value
        // Ignore the result if the page or sign-in state changed meanwhile
        if (current.navigation != state.navigation ||
            current.signedIn != state.signedIn
        ) {
            return
        }

        // A successful quote publishes availability with its final kopeck amount and skips the
        // label update.
        if (outcome is Quoted) {
            viewModel.emitAvailability(Availability.of(pending, outcome.receipt.final.kopecks))
            return
        }
        viewModel.mutableState.update { it.copy(slotPriceLabel = fractionId ?: R.string.slot_price_placeholder) }
    }
}
