/*
 * A time range on one day, in minutes from the day start, end exclusive.
 */
package app.schedule2

data class TimeRange(val start: Int, val end: Int) {
    /** The length of the range in minutes. */
    val minutes: Int get() = end - start
}
