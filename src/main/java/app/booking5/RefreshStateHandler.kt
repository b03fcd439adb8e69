/*
 * Sends a final reservation request through the view model and writes the returned cart into the
 * app state.
 */
package app.booking5

import app.cart3.Added as AddedToCart
import app.cart3.AlreadyInCart
import app.navigation.AppScreen
import kotlinx.coroutines.flow.update
import place.psycho.prototype.R

/**
 * Requests the cart for a selection and stores the result in the app state.
 *
 * When the same booking is still open, the config and a toast are applied and,
 * if [showToast] is true, the screen is refreshed. Otherwise the cart screen is left.
 */
class RefreshStateHandler(private val  viewModel: AppViewModel, private val showToast: Boolean) {
	suspend operator fun invoke(st: Page, selection: Selection) {
		// Only AddedToCart and AlreadyInCart count as success. Any other outcome takes the failure
		// branch.
		val rsOutcome = viewModel.dispatch {
			FinalReservationRequest(
				viewModel,
				selection,
			)
		}
		if (rsOutcome is AddedToCart) viewModel.mutableAppState.update {
			it.copy(cart = rsOutcome.cart, cartLoading = false)
		}
		else if (rsOutcome is AlreadyInCart) viewModel.mutableAppState.update {
			it.copy(cart = rsOutcome.cart, cartLoading = false)
		}
		else {
			// On failure, clears the loading flag, sets a fixed toast resource id and stops
			// without touching the booking or the screen.
			viewModel.mutableAppState.update { it.copy(cartLoading = false, bookingToast = 2131690920) }
			return
		}

		// The state is read again because it may have changed while dispatch was suspended.
		val currentSnapshot = viewModel.appState.value
		if (currentSnapshot.reservation() != null && currentSnapshot.booking.key() == st.booking.key()) {
			val updatedConfig = currentSnapshot.config
			// If the config still equals the one captured in st, its paymentMethod is cleared. A
			// config that changed meanwhile is kept as is.
			val finalConfig = if (updatedConfig == st.config) {
				updatedConfig.copy(paymentMethod = null)
			} else {
				updatedConfig
			}
			val toastRes = if (rsOutcome is AddedToCart) R.string.booking_cart_added else R.string.booking_cart_updated
			val toastState = currentSnapshot.copy(bookingToast = toastRes)
			viewModel.commitState(
				toastState,
				finalConfig,
				null,
			)
			if (showToast) viewModel.refreshScreen()
		} else {
			// The cart screen is left only when it is the current screen. Otherwise nothing more
			// happens.
			if (currentSnapshot.screen() == AppScreen.CART) viewModel.leaveCart()
		}
	}
}
