/*
 * Loads the cart for a booking form through the view model's cart API and stores the result in the
 * UI state as CartLoaded or CartFailed. The constructor captures the form and the route. After the
 * suspending call, the current state is checked against them again, so a late response is dropped
 * once the screen or booking has changed.
 */
package app.booking5

import app.booking.state.CartFailed
import app.booking.state.CartLoaded
import app.booking7.BookingForm
import app.navigation.AppRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import network.ApiException

class CartSyncCoroutine(
    private var service: AppViewModel,
    private var cart: BookingForm,
    private var cartId: AppRoute,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Загружает корзину для запрошенной брони. Результат применяется, только если пользователь
     * всё ещё на том же маршруте, а текущая бронь совпадает с запрошенной; ошибка API
     * показывается, только если маршрут тот же и текущая бронь есть.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val cartResponse = this.service.services.cartRepository().loadCart(this.cart)
            val current = this.service.currentForm()
            if (this.service.uiState.value.navigation.currentRoute() != this.cartId || current == null) {
                return
            }
            val booking = current.booking
            // Bookings match on start time and parking id only. For example, the same start time
            // with a different parking id drops the response.
            if (booking.start == this.cart.booking.start &&
                booking.room == this.cart.booking.room
            ) {
                this.service.mutableUiState.update {
                    // The response is attached to the current form, not the captured one, so edits
                    // made during the load are kept.
                    it.copy(cartStatus = CartLoaded(current.copy(quote = cartResponse)))
                }
            }
        } catch (e: ApiException) {
            if (this.service.uiState.value.navigation.currentRoute() == this.cartId && this.service.currentForm() != null) {
                this.service.mutableUiState.update {
                    it.copy(cartStatus = CartFailed(e))
                }
            }
        }
    }
}
