/*
 * Successful add result carrying the updated cart and per-outcome item counts.
 */
package app.booking7

import app.cart.Cart

data class Added(
    val cart: Cart,
    val added: Int,
    val alreadyInCart: Int,
    val conflicting: Int,
) : AddResult
