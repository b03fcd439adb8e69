/*
 * The cart repeat's check of one cart line (ErrorMessageLoader): the line resolved in the stored cart
 * and its repeats under the state's rule checked by the server (CartItemLoader over AuthTokenListener).
 */
package app.booking5

import app.cart.CartItem
import app.cart3.AddCheck
import app.cart3.CartItemLoader
import app.container.AuthTokenListener

class CartAddCheck(
    private val viewModel: AppViewModel,
    private val item: CartItem,
    private val state: CartRepeatState,
) {
    suspend fun run(): AddCheck =
        CartItemLoader(viewModel.container.preferenceStore, AuthTokenListener(viewModel.container)).resolveItem(item.id, state.rule)
}
