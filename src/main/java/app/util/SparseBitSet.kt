/*
 * Stores bits in 64-bit buckets linked through next, with bucket n holding indices 64n to 64n+63.
 * Each operation handles its own bucket and passes higher indices on to the next bucket with the
 * index lowered by 64. Get, set, insert and remove create missing buckets along the way. Insert
 * and remove shift the rest of the chain: on insert, bit 63 spills into the next bucket's bit 0,
 * and on remove, the next bucket's bit 0 moves up into bit 63.
 */
package app.util

/**
 * A bit set made of chained 64-bit buckets in which bits can be inserted and
 * removed at a position, shifting the bits after it.
 */
class SparseBitSet {
    /**
     * The 64 bits held by this bucket.
     */
    var bits: Long

    /**
     * The bucket holding the following bits, or the source for kind 1.
     */
    var next: Any? = null
    /**
     * 0 for an ordinary bucket and 1 for a source holder; only kind 0 has its own string form.
     */
    val kind: Int

    /**
     * Empty (sub-)bitset.
     */
    constructor() {
        this.kind = 0
        this.bits = 0
    }

    /**
     * Holder for a source, with [bits] starting at 262144.
     */
    constructor(source: okio.BufferedSource) {
        this.kind = 1
        this.next = source
        this.bits = 262144L
    }

    /**
     * Reading a high index creates empty buckets on the way, so even a get can lengthen the chain.
     */
    operator fun get(index: Int): Boolean {
        if (index >= 64) {
            ensureNext()
            return (next as SparseBitSet)[index - 64]
        }
        return bits and (1L shl index) != 0L
    }

    fun set(index: Int) {
        if (index >= 64) {
            ensureNext()
            (next as SparseBitSet).set(index - 64)
            return
        }
        bits = bits or (1L shl index)
    }

    /**
     * Clearing past the end of the chain does nothing, since missing buckets already read as zero.
     */
    fun clear(index: Int) {
        if (index >= 64) {
            (next as SparseBitSet?)?.clear(index - 64)
        } else {
            bits = bits and ((1L shl index).inv())
        }
    }

    fun clearAll() {
        bits = 0
        (next as SparseBitSet?)?.clearAll()
    }

    /**
     * Counts the set bits below index across the chain. Example: bits 0b1011 with index 2 masks
     * with 0b11 and returns 2; index 70 with a next bucket adds all of this bucket's set bits to
     * the next bucket's count below 6.
     */
    fun countBitsBefore(index: Int): Int {
        val next = this.next as SparseBitSet?
        if (next == null) {
            if (index >= 64) {
                return java.lang.Long.bitCount(bits)
            }
            return java.lang.Long.bitCount(bits and ((1L shl index) - 1))
        }
        if (index < 64) {
            return java.lang.Long.bitCount(bits and ((1L shl index) - 1))
        }
        return java.lang.Long.bitCount(bits) + next.countBitsBefore(index - 64)
    }

    /**
     * Insert a bit, shifting the following bits up by one.
     *
     * @param index the index
     * @param value true or false
     */
    fun insert(index: Int, value: Boolean) {
        if (index >= 64) {
            ensureNext()
            (next as SparseBitSet).insert(index - 64, value)
            return
        }
        // Bit 63 is saved before the shift because it leaves this bucket and must become bit 0 of
        // the next one.
        val savedNext = bits and (1L shl 63) != 0L
        val mask = (1L shl index) - 1
        // Bits below index stay in place and the rest move up one. Example: bits 0b101 with index
        // 1 gives (0b100 shl 1) or 0b1 = 0b1001, and then bit 1 takes the new value.
        bits = (bits and mask.inv()) shl 1 or (bits and mask)
        if (value) {
            set(index)
        } else {
            clear(index)
        }
        // With no carry and no next bucket there is nothing left to shift, so the chain is not
        // extended; otherwise the carry is inserted at the next bucket's position 0, which shifts
        // that bucket in turn.
        if (!savedNext && next == null) {
            return
        }
        ensureNext()
        (next as SparseBitSet).insert(0, savedNext)
    }

    /**
     * Remove a bit, shifting the following bits down by one.
     *
     * @param index the index
     * @return the old value
     */
    fun remove(index: Int): Boolean {
        if (index >= 64) {
            ensureNext()
            return (next as SparseBitSet).remove(index - 64)
        }
        val mask = 1L shl index
        val old = (bits and mask) != 0L
        // The removed bit is cleared first, so the rotation never brings a set bit into bit 63.
        // Example: bits 0b1101 with index 1 keeps the lower part 0b1 and rotates the upper 0b1100
        // to 0b110, giving 0b111.
        bits = bits and mask.inv()
        val mask2 = mask - 1
        bits = (bits and mask2) or java.lang.Long.rotateRight(bits and mask2.inv(), 1)
        // The next bucket's first bit is pulled into bit 63 and then removed there, which repeats
        // the shift down the whole chain.
        if (next != null) {
            if ((next as SparseBitSet)[0]) {
                set(63)
            }
            (next as SparseBitSet).remove(0)
        }
        return old
    }

    fun ensureNext() {
        if (next == null) {
            next = SparseBitSet()
        }
    }

    /**
     * Prints the highest bucket first, with buckets separated by "xx", each in binary without
     * leading zeros.
     */
    override fun toString(): String {
        when (this.kind) {
            0 -> if (next == null) {
                return java.lang.Long.toBinaryString(bits)
            } else {
                return next.toString() + "xx" + java.lang.Long.toBinaryString(bits)
            }

            else -> return super.toString()
        }
    }
}
