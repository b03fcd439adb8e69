package app.cart3

import app.cart.Cart

/**
 * A matching line is already in the basket — nothing added; [cart] is the
 * unchanged basket.
 */
data class AlreadyInCart(val cart: Cart) : AddResult
