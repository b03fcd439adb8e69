/*
 * Outcome of resolving a basket line for editing: ValidAdd, Invalid, or the line not found.
 */
package app.cart3

sealed interface AddCheck
