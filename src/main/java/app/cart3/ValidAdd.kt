package app.cart3

import app.booking4.RepeatCheck
import app.cart.Cart
import app.cart.CartItem

/**
 * Item exists and can be edited. [snapshot] is the cart to edit.
 */
class ValidAdd(val source: CartItem, val snapshot: Cart, val dates: RepeatCheck) : AddCheck
