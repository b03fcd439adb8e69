/*
 * An Outcome3 carrying two strings and an optional id for the second.
 */
package app.booking3

data class Done(val first: String, val second: String, val secondID: Long?) : Outcome3
