/*
 * The cart failure, under the name this package uses.
 */
package app.api

typealias CartException = app.errors.CartException
