/*
 * State of a booking action sheet: a message with one action, the preview, or done.
 */
package app.booking3

sealed interface LayoutInitializer
