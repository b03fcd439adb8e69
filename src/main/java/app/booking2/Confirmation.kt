/*
 * Pairs a ticket string with an optional message as a data class.
 */
package app.booking2

data class Confirmation(
    val ticket: String,
    val message: String?,
)
