/*
 * The cart failure, under the name this package uses.
 */
package app.failures

typealias CartException = app.errors.CartException
