/*
 * The cart failure and its kind, under the names this package uses.
 */
package errors

typealias CartException = app.errors.CartException
typealias ErrorKind = app.errors.ErrorKind
