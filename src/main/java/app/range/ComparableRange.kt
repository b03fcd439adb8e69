/*
 * A closed range of comparable values, where equality and hashing treat every empty range as one
 * value; other ranges compare by both bounds.
 */
package app.range

data class ComparableRange<Req : Comparable<Req>>(
    override val start: Req,
    override val endInclusive: Req,
) : ClosedRange<Req> {

    override fun equals(other: Any?): Boolean {
        if (other !is ComparableRange<*>) {
            return false
        }

        // When both sides are empty, they are equal whatever their bounds.
        if (this.isEmpty() && other.isEmpty()) {
            return true
        }

        return this.start == other.start
            && this.endInclusive == other.endInclusive
    }

    override fun hashCode(): Int {
        // A fixed hash for those ranges keeps hashCode consistent with equals.
        if (this.isEmpty()) {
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
