/*
 * Outcome of adding one item to the basket: Added, AlreadyInCart, UnknownPlace, or Skipped when
 * the cart update took none of the repeats.
 */
package app.cart3

sealed interface AddResult {
    /** The cart update skipped the add, so nothing changed. */
    object Skipped : AddResult
}
