/*
 * Applies an add-to-cart result to the shared state. A successful cart replaces the stored one,
 * and the outcome becomes the error options only if the same booking is still shown. The cart
 * loading flag is always cleared.
 */
package app.booking5

import app.cart3.*
import app.state.*
import kotlinx.coroutines.flow.update

internal suspend fun updateCartResult(viewModel: AppViewModel, options: ProlongOptions, request: AddRequest, page: Page) {
    val result = viewModel.resultOrNull(CartRequestAction(viewModel, request, null, 1), null)
    val success = result as? AddSuccess
    // Raw numbers are string resource ids for the message shown.
    val buttonInfo = when (result) {
        // A null result keeps the existing options and only stops their loading.
        null -> options.copy(loading = false, uiMessage = 2131690920)
        Unavailable -> ProlongOptions(item = options.item, uiMessage = 2131689997)
        is AddSuccess -> ProlongOptions(item = options.item, data = result)
    }
    viewModel.mutableState.update {
        it.copy(
            cart = success?.cart ?: it.cart,
            error = if (it.booking.key() == page.booking.key()) buttonInfo else it.error,
            cartLoading = false
        )
    }
    // This reads the state after the update, so the cart refreshes only if the cart screen is
    // showing at that point.
    if (viewModel.state.value.screen() == app.navigation.AppScreen.CART) {
        viewModel.refreshCart()
    }
}
