/*
 * Holds an integer value, its display text and two increase/decrease flags.
 */
package app.booking3

data class Stepper(val value: Int, val text: String, val canDecrease: Boolean, val canIncrease: Boolean)
