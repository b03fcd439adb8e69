/*
 * Result of ordering booking equipment that refers to something still open: an Invoice to pay, or
 * Pending changes. It shadows kotlin.Result inside this package.
 */
package app.booking7

sealed interface Result
