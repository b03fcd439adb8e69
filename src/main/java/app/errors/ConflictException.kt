/*
 * A cart change that clashes with the cart's current state (a line swapped to an alternative that
 * the pricing review no longer allows), with the server's or the screen's message if any.
 */
package app.errors

class ConflictException(message: String? = null) : Exception(message)
