/*
 * Orders comparables ascending when direction is 0 and descending for any other value. reversed
 * swaps between the two shared companion instances rather than creating a new comparator.
 */
package app.feed

class ComparableOrder(private val direction: Int) : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = when (direction) {
        0 -> a.compareTo(b)
        else -> b.compareTo(a)
    }

    override fun reversed() = when (direction) {
        0 -> DESCENDING
        else -> ASCENDING
    }

    companion object {

        val ASCENDING = ComparableOrder(0)
        val DESCENDING = ComparableOrder(1)
    }
}
