/*
 * The step of a repeat rule, in the order the unit labels are picked by.
 */
package app.booking4

enum class RepeatUnit {
    DAYS,
    WEEKS,
    MONTHS,
}
