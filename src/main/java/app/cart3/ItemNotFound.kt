/*
 * Check result for a basket line id that is not in the cart.
 */
package app.cart3

object ItemNotFound : AddCheck

/** The same result, under the name the repeat screen checks for. */
typealias Blocked = ItemNotFound
