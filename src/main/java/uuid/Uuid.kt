/*
 * Represents a 128-bit identifier as two longs, giving it value equality, unsigned ordering and
 * the standard hyphenated text form. Comparison, equality and hashing use only the two bit fields,
 * so instances with the same bits are interchangeable in sets, maps and sorted collections. The
 * text is written into a fixed byte buffer and decoded once.
 */
package uuid

import java.io.Serializable

/**
 * A 128-bit UUID held as its most and least significant bits.
 */
class Uuid(val mostSigBits: Long, val leastSigBits: Long) : Comparable<Uuid>,
    Serializable {
    override fun compareTo(other: Uuid): Int {
        if (mostSigBits != other.mostSigBits) {
            // Flipping the sign bit turns signed order into unsigned order: 0x8000… becomes 0 and
            // 0 becomes 0x8000…, so a high word with its top bit set sorts after one without it.
            return (mostSigBits xor Long.MIN_VALUE).compareTo(other.mostSigBits xor Long.MIN_VALUE)
        }
        // The low words decide the order only when the high words are equal.
        return (leastSigBits xor Long.MIN_VALUE).compareTo(other.leastSigBits xor Long.MIN_VALUE)
    }

    /**
     * Checks whether the object specified by `this` is considered the same as the one given by the [other]
     * argument. The result is `true` if the [other] object is an instance of [Uuid], its most significant bits are
     * equal to the ones of the object specified by `this`, and its least significant bits are also equal to the ones
     * of the object specified by `this`. Otherwise, returns `false`.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Uuid) return false

        return mostSigBits == other.mostSigBits && leastSigBits == other.leastSigBits
    }

    /**
     * Returns a hash code for the value of the instance of [Uuid] it gets called on. It is calculated by
     * xoring the most significant bits with the least significant bits.
     */
    override fun hashCode(): Int = (mostSigBits xor leastSigBits).hashCode()

    /**
     * Returns a string representation of the value of this instance of the UUID – the standard
     * five-group `8-4-4-4-12` form (`"550e8400-e29b-41d4-a716-446655440000"`).
     */
    override fun toString(): String {
        // The 36 bytes hold 32 hex digits plus four dashes at indexes 8, 13, 18 and 23, and each
        // write below starts just after the previous dash.
        val buffer = ByteArray(36)
        formatUnsignedLong(mostSigBits, buffer, 0, 0, 4)
        buffer[8] = '-'.code.toByte()
        formatUnsignedLong(mostSigBits, buffer, 9, 4, 6)
        buffer[13] = '-'.code.toByte()
        formatUnsignedLong(mostSigBits, buffer, 14, 6, 8)
        buffer[18] = '-'.code.toByte()
        formatUnsignedLong(leastSigBits, buffer, 19, 0, 2)
        buffer[23] = '-'.code.toByte()
        formatUnsignedLong(leastSigBits, buffer, 24, 2, 8)

        return buffer.toString(Charsets.UTF_8)
    }

    companion object {
        val NIL: Uuid = Uuid(0, 0)
    }
}
