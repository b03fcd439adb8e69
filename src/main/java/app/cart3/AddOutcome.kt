/*
 * Final outcome of adding several lines to the basket, such as Done with its counts.
 */
package app.cart3

sealed interface AddOutcome
