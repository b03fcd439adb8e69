/*
 * The special start periods of a search besides an exact start minute: TILL_END (the rest of the
 * day) and NOW. value is the negative number a search deep link carries in its period slot, where
 * a positive number is a duration in minutes.
 */
package app.chart

enum class SearchPeriod(val value: Int) {
    TILL_END(-1),
    NOW(-2),
}
