/*
 * The pricing service as CartPlanner uses it: reviews a cart, giving each line's receipt and
 * conflicts and the alternatives offered for lines that can't be booked.
 */
package app.cart3

import app.cart.Cart
import app.cart.CartReview

fun interface PricingApi {
    suspend fun reviewCart(cart: Cart): CartReview
}
