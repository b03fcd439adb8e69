/*
 * Runs one cart add request and reports its outcome under requestId through the view model. Added
 * results update the cart and complete the request, Invalid results complete it with their own
 * action, and failures are turned into a CartException.
 */
package app.booking5

import app.api.ChatActionFunction
import app.booking7.AddResult
import app.booking7.Added
import app.booking7.BookingSession
import app.booking7.Invalid
import app.checkout.CheckoutStep
import app.booking4.RepeatRule
import app.serialization.CartException
import app.serialization.ErrorKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import java.io.IOException

/**
 * Coroutine body for the cart "add" workflow.
 */
internal class PageLoadCoroutine(
        val upstream: suspend (BookingSession, RepeatRule) -> AddResult,
        val request: BookingSession,
        val store: RepeatBookingState,
        val viewModel: BookingViewModel,
        val requestId: Long,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        try {
            // The add call receives the session together with the store's current repeat rule.
            when (val added = upstream.invoke(request, store.rule)) {
                is Added -> {
                    // A result that arrives after sign-out is dropped, and requestId is neither
                    // completed nor failed.
                    if (!viewModel.state.value.signedIn) return
                    viewModel.mutableState.update { it.copy(cart = added.cart) }
                    viewModel.completeRequest(requestId, ChatActionFunction(8, added))
                    // The cart is refreshed only when the checkout is currently on the cart step.
                    if (viewModel.state.value.currentStep() == CheckoutStep.CART) viewModel.refreshCart()
                }
                is Invalid ->
                        viewModel.completeRequest(requestId, ChatActionFunction(9, added))
                else -> throw NoWhenBranchMatchedException()
            }
        } catch (e: CartException) {
            viewModel.failRequest(requestId, e)
        } catch (e: IOException) {
            // IO failures become a SERVICE CartException with a fixed resource message; other
            // exception types propagate to the caller.
            viewModel.failRequest(requestId, CartException(ErrorKind.SERVICE, viewModel.app.getString(2131690920)))
        }
    }
}
