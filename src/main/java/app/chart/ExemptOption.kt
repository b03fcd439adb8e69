/*
 * The parking offer of a search result: whether parking comes free with the room, and the label
 * a result card shows for it.
 */
package app.chart

data class ExemptOption(val free: Boolean, val label: String)
