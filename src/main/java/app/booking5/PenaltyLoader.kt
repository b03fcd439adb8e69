/*
 * Asks the pricing repository for offers related to the page's cart and turns the outcome into a
 * state value. The result is PricedState wrapping the result, ReadOnlyList when there is nothing
 * to price, or Failed when the call throws one of the caught errors.
 */
package app.booking5

import app.api2.ApiException
import app.auth.NetworkException as AccessException
import payment.ErrorContext as ErrorReason
import java.io.IOException

class PenaltyLoader(
    private val viewModel: AppViewModel,
    private val page: Page,
) {
    suspend fun run(): Any? {
        try {
            val review = viewModel.app
              .repository()
              .let { repository ->
                page
                  .cart
                  ?.takeIf { cart -> !cart.items.isEmpty() }
                  ?.let { cart ->
                    repository
                      .pricing
                      .reviewCart(cart)
                  }
              }
            // An empty cart skips the repository call, leaving review null and giving
            // ReadOnlyList.
            return review?.let(::PricedState)
              ?: ReadOnlyList
        } catch (error: ApiException) {
            // Only an API error with the unpaid-penalties reason marks the failure as blocked; its
            // detail becomes the message.
            return Failed(
              message = error.detail,
              blocked = error.reason == ErrorReason.UNPAID_PENALTIES,
            )
        } catch (error: AccessException) {
            return Failed(viewModel.app.getString(2131690023))
        } catch (error: IOException) {
            // Network, argument and arithmetic errors give Failed with no message; any other
            // exception propagates to the caller.
            return Failed()
        } catch (error: IllegalArgumentException) {
            return Failed()
        } catch (error: ArithmeticException) {
            return Failed()
        }
    }

    /** [run]'s state, as a price rule (BookingViewModel.loadAvailability, CheckoutStateUpdater). */
    suspend operator fun invoke(): PriceRule = run() as PriceRule
}
