/*
 * Pairs a Long timestamp with a title as a plain immutable value.
 */
package app.booking3

data class Point(val timestamp: Long, val title: String)
