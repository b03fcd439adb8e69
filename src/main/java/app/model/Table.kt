/*
 * A price table with an optional label, its grouped lines and separate offer lines.
 */
package app.model

data class Table(val label: String?, val groups: List<Group>, val offers: List<Line>)
