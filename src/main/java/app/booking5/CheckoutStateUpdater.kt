/*
 * Rechecks a checkout against fresh data before finishing it, writing each outcome into the
 * booking view model's mutable state. When items were changed, it reloads a penalty and compares
 * the rebuilt rebooking with the requested availability. Otherwise it validates the first
 * selection and asks the route service for a quote. Every exit clears isRefreshing, and results
 * are dropped if the page moved on while loading.
 */
package app.booking5

import app.navigation.AppScreen
import app.route.Quoted
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

public class CheckoutStateUpdater(
    private val config: Availability,
    private val viewModel: BookingViewModel,
    private val initialState: Page,
    private val forceUpdate: Boolean
) {

    public suspend fun update() {
        val flow = viewModel.mutableState

        // Items are being changed: reload the penalty and compare the resulting rebooking
        if (config.changedItems.isNotEmpty()) {
            val penalty = withContext(Dispatchers.IO) { PenaltyLoader(viewModel, initialState).invoke() }

            val existingRebooking = viewModel.buildRebooking(initialState, penalty)
            // The screen is read after the penalty load returns, so leaving checkout meanwhile
            // closes the rebooking instead of applying it.
            val isValid = viewModel.state.value.screen == AppScreen.CHECKOUT

            if (!isValid) {
                flow.update { it.copy(refreshing = false) }
                viewModel.closeRebooking()
                return
            }

            // A match needs all four fields equal; a null rebooking counts as a mismatch and falls
            // through to clearing.
            if (existingRebooking != null &&
                    existingRebooking.changedItems == config.changedItems &&
                    existingRebooking.selections == config.selections &&
                    existingRebooking.details == config.details &&
                    existingRebooking.extras == config.extras) {
                // If the contents are the same but the total differs, the new availability is
                // stored instead of finishing.
                if (existingRebooking.total != config.total) {
                    viewModel.updateAvailability(existingRebooking)
                    flow.update { it.copy(refreshing = false, statusMessage = 2131689985) }
                    return
                }
                viewModel.finish(config, initialState, forceUpdate)
                return
            }

            flow.update { it.copy(refreshing = false) }
            viewModel.clearRebooking()
            viewModel.rebookingJob?.cancel(null)
            flow.update { it.copy(cartPricing = penalty, statusMessage = 2131689957) }
            return
        }

        val citySelection = config.selections.first()
        val orderState = viewModel.resolveSlotPrice(citySelection, initialState)
        // A non-null validation result is used as the snackbar id and skips the quote request
        // entirely.
        val quoteResult = if (orderState == null) {
            viewModel.dependencies.quoteService.value.quote(citySelection.toQuery())
        } else {
            null
        }

        val current = viewModel.state.value
        val quoteValid = current.navigation == initialState.navigation && current.signedIn == initialState.signedIn
        // The schedule only matters on forced updates; with forceUpdate false, scheduleValid is
        // true whatever was picked.
        val scheduleValid = !forceUpdate || (current.schedule.picked == initialState.schedule.picked && current.schedule.persons == initialState.schedule.persons)

        // The page changed while loading, the result no longer applies
        if (!quoteValid || !scheduleValid) {
            flow.update { it.copy(refreshing = false) }
            return
        }

        if (orderState != null) {
            // Only this validation id triggers onPriceError, and only when not forced; forced
            // updates call onCheckoutError instead.
            if (orderState == 2131690844 && !forceUpdate) {
                viewModel.onPriceError()
            }
            flow.update { it.copy(refreshing = false, statusMessage = orderState) }
            if (forceUpdate) viewModel.onCheckoutError()
            return
        }

        if (quoteResult !is Quoted) {
            flow.update {
                // A non-quoted result is cached as the slot price only on forced updates;
                // otherwise a snackbar is shown.
                if (forceUpdate && quoteResult != null) {
                    it.copy(slotPrice = SlotPrice(SlotQuoteKey(citySelection, it.signedIn), quoteResult), refreshing = false)
                } else {
                    it.copy(refreshing = false, statusMessage = 2131690587)
                }
            }
            return
        }

        // Both totals are in kopecks: a quote of 15000 against a config total of 14900 stores a
        // new availability with 15000.
        if (quoteResult.receipt.total.kopecks != config.total) {
            viewModel.updateAvailability(
                Availability.create(citySelection, quoteResult.receipt.total.kopecks)
            )
            flow.update {
                it.copy(
                    slotPrice = if (forceUpdate) SlotPrice(SlotQuoteKey(citySelection, it.signedIn), quoteResult) else it.slotPrice,
                    refreshing = false,
                    statusMessage = 2131689985
                )
            }
            return
        }

        viewModel.finish(config, initialState, forceUpdate)
    }

}
