/*
 * One accounted interval of a receipt line, as start and end minutes.
 */
package app.billing2

/** The same interval under the names the receipt lines use. */
typealias Interval = ItemInterval
typealias AccountedInterval = ItemInterval

data class ItemInterval(val start: Int, val end: Int)
