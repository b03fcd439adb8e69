/*
 * Runs as a one-argument function whose argument type depends on mode, so a mismatched argument
 * fails the cast.
 */
package app.geo

import support.RoomProblemEntry

// Mode 0 tells whether [value] lies in a rate's persons range; any other mode shifts an entry's count by [value].
internal class RangeFilter(
    private val value: Int,
    private val mode: Int,
) : Function1<Any, Any> {

    override fun invoke(p1: Any): Any = when (mode) {
        0 -> {
            val item = p1 as HourlyRate
            // A missing range means 1 up to Int.MAX_VALUE, so value 3 against 2..4 gives true.
            val start = item.persons?.start ?: 1
            if (value < start) false else
                value <= (item.persons?.end ?: Int.MAX_VALUE)
        }
        else -> {
            val item = p1 as RoomProblemEntry
            // Count is kept within 1..100: 99 plus 5 gives 100.
            item.copy(count = (item.count + value).coerceIn(1, 100))
        }
    }
}
