/*
 * Checks off the main thread whether a cart item can be added again, then writes the verdict into
 * the page's cart-repeat state. ErrorMessageLoader maps each check result or failure to a new
 * CartRepeatState that keeps the same rule. It stores that state with a compare-and-set retry
 * loop.
 */
package app.booking5

import app.api.CartException
import app.cart.CartItem
import app.cart3.ItemNotFound as Blocked
import app.cart3.InvalidAdd
import app.cart3.ValidAdd
import app.navigation.AppRoute
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ErrorMessageLoader(
    private val previousState: CartRepeatState,
    private val viewModel: AppViewModel,
    private val cartItem: CartItem,
    private val target: AppRoute,
) {
    suspend fun load() {
        val rule = previousState.rule
        // The check runs on Dispatchers.IO. A CartException is kept as the failure, an IOException
        // maps to a fixed message, and any other exception escapes load.
        val next = try {
            when (
                val result = withContext(Dispatchers.IO) {
                    CartAddCheck(viewModel, cartItem, previousState).run()
                }
            ) {
                is ValidAdd -> CartRepeatState(rule = rule, proposal = result)
                is InvalidAdd -> CartRepeatState(rule = rule, message = 2131689997)
                Blocked -> CartRepeatState(rule = rule, message = 2131690001)
            }
        } catch (error: CartException) {
            CartRepeatState(rule = rule, failure = error)
        } catch (_: IOException) {
            CartRepeatState(rule = rule, message = 2131690920)
        }

        val state = viewModel.mutableState
        while (true) {
            val previous = state.value
            var page = previous
            // The new state is stored only while the page is on the target route and still
            // checking the same rule, so a late reply cannot overwrite a newer check. Otherwise
            // the unchanged page is written back.
            if (page.navigation.current() == target) {
                val repeat = page.cartRepeat
                if (repeat.checking && repeat.rule == rule) {
                    page = page.copy(cartRepeat = next)
                }
            }
            if (state.compareAndSet(previous, page)) break
        }
    }
}
