/*
 * Orders the room options of the ticket form (kind 23): rooms the user has reservations in come
 * first, then the rest, each group by its label. The pair is (room id, label).
 */
package app.kinds

class SortRule(val kind: Int, val preferred: Set<Any?>) : Comparator<Pair<Int, String>> {
    override fun compare(a: Pair<Int, String>, b: Pair<Int, String>): Int {
        val aFirst = a.first in preferred
        val bFirst = b.first in preferred
        if (aFirst != bFirst) return if (aFirst) -1 else 1
        return a.second.compareTo(b.second, ignoreCase = true)
    }
}
