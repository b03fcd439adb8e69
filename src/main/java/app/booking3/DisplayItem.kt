/*
 * State of the booking form sheet: the form itself, or a confirmation message.
 */
package app.booking3

sealed interface DisplayItem
