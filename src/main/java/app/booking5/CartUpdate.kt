/*
 * Loads availability for a page off the main thread, then stores it and optionally performs the
 * follow-up action, but only if the cart screen still shows that page's cart.
 */
package app.booking5

import app.navigation.AppScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class CartUpdate(
    private val viewModel: BookingViewModel,
    private val page: Page,
    private val applyAction: Boolean
) {

    suspend fun invokeSuspend() {
        val availability = withContext(Dispatchers.IO) {
            viewModel.loadAvailability(page)
        }
        val current = viewModel.pageState.value
        // Only apply the result while the same cart is still shown on the cart screen.
        if (current.cart == page.cart && current.screen == AppScreen.CART) {
            viewModel.mutablePageState.update { state -> state.copy(cartPricing = availability) }
            if (applyAction) {
                // actionFor reads pageState after the update, so it sees the availability just
                // stored.
                val action = BookingViewModel.actionFor(viewModel.pageState.value, availability)
                if (action != null) {
                    viewModel.perform(action)
                }
            }
        }
    }
}
