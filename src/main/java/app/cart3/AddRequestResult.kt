/*
 * What an add-to-cart request (CartRequestAction) gives the error dialog's options
 * (ErrorDialogStateUpdater): AddSuccess with the cart that holds the slot, added now or already
 * in it, or Unavailable when the cart takes nothing (a place the cart adder can't map, or an
 * update that skipped the add).
 */
package app.cart3

import app.cart.Cart

sealed interface AddRequestResult

data class AddSuccess(val cart: Cart) : AddRequestResult

object Unavailable : AddRequestResult
