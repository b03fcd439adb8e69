/*
 * Outcome of a booking action shown to the user: Done, or Message3 with a remedy.
 */
package app.booking3

sealed interface Outcome3
