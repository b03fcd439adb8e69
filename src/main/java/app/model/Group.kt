/*
 * A titled group of price lines inside a price table.
 */
package app.model

data class Group(val title: String, val lines: List<Line>)
