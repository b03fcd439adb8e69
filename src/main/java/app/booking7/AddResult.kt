/*
 * Outcome of adding a repeated booking to the cart: Added with its counts, or Invalid with the
 * rule's rejection.
 */
package app.booking7

sealed interface AddResult
