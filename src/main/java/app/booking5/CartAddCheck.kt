/*
 * The cart repeat's check of one cart line (ErrorMessageLoader): the line resolved in the stored cart
 * and its repeats under the state's rule checked by the server, through the first commit's ServiceFetch
 * (the container's CartItemLoader over AuthTokenListener).
 */
package app.booking5

import app.cart.CartItem
import app.cart3.AddCheck

class CartAddCheck(
    private val viewModel: AppViewModel,
    private val item: CartItem,
    private val state: CartRepeatState,
) {
    suspend fun run(): AddCheck = ServiceFetch(viewModel, item, state)() as AddCheck
}
