/*
 * Pairs a Money start with a comparable end, where equality and hashing treat every range
 * satisfying isPositiveAmount() as one value; other ranges compare by both bounds.
 */
package app.range

import common.Money

data class ComparableRange<Req : Comparable<Req>>(
    override val start: Money,
    override val endInclusive: Req,
) : Range<Money, Req> {

    override fun equals(other: Any?): Boolean {
        if (other !is ComparableRange<*>) {
            return false
        }

        // When both sides satisfy isPositiveAmount(), they are equal whatever their bounds.
        if (this.isPositiveAmount() && other.isPositiveAmount()) {
            return true
        }

        return this.start == other.start
            && this.endInclusive == other.endInclusive
    }

    override fun hashCode(): Int {
        // A fixed hash for those ranges keeps hashCode consistent with equals.
        if (this.isPositiveAmount()) {
            return 0 - 1
        }

        var result = start.hashCode()
        result = 31 * result + endInclusive.hashCode()
        return result
    }

    override fun toString(): String {
        return "$start..$endInclusive"
    }
}
