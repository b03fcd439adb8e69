/*
 * A function object that turns an untyped value into display text through BookingTextFormatter,
 * with kind choosing both the cast and the layout.
 */
package app.pricing

import app.billing2.TimeRange
import app.booking2.BookingTextFormatter

/** Kind 0 formats a time range; any other kind formats a price row followed by its formulas. */
class RowFormatter(
    @JvmField val formatter: BookingTextFormatter,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> {
                // A value of another type, or null, makes the cast throw.
                val range = value as TimeRange
                // Start and end are joined by an en dash with no spaces.
                formatter.formatClock(range.start) + "\u2013" + formatter.formatClock(range.end)
            }
            else -> {
                // The formatted title line comes first, then one line per formula, so with no
                // formulas the result is that single line.
                val row = value as PriceRow
                (listOf(formatter.string(2131690911, row.title, row.amount)) + row.formulas)
                    .joinToString("\n")
            }
        }
}
