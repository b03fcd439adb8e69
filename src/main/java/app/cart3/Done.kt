/*
 * Final cart with counts of lines added, already present, and skipped.
 */
package app.cart3

import app.cart.Cart

data class Done(
    val cart: Cart,
    val added: Int,
    val alreadyInCart: Int,
    val skipped: Int,
) : AddOutcome
