/*
 * The cart failure, under the name this package uses.
 */
package app.cart2

typealias CartException = app.errors.CartException
