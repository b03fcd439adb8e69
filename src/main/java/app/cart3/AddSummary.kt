/*
 * The summary of a repeated cart add (final cart, lines added, already present, skipped), under
 * the name the cart-repeat state and NetworkRequest use.
 */
package app.cart3

typealias AddSummary = Done
