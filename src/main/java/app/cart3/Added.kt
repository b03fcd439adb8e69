package app.cart3

import app.cart.Cart

/** New line stored in the basket; [cart] already includes it. */
data class Added(val cart: Cart) : AddResult
