/*
 * Iterates in one of two modes chosen by the constructor. With a FilteredSequence it keeps items
 * whose predicate result equals the inclusive flag. With a PairedSequence it maps each item
 * through first and then second, and flattens the resulting iterators. State and buffer hold a
 * look-ahead, so hasNext can be called repeatedly without consuming anything.
 */
package app.sequence

@Suppress("UNCHECKED_CAST")
class ChainedIterator<out T> : Iterator<T> {
    private val source: Any
    private val type: Int
    private val iterator: Iterator<*>
    /**
     * Mode 0 uses -1 for not yet computed, 0 for exhausted and 1 for an item in buffer. Mode 1
     * uses 0 for not yet checked, 1 for a buffer with a next element and 2 for exhausted.
     */
    private var state: Int
    /**
     * In mode 0 this holds the pending item; in mode 1 it holds the current nested iterator.
     */
    private var buffer: Any? = null

    constructor(source: FilteredSequence<T>) {
        type = 0
        this.source = source
        iterator = source.source.iterator()
        state = -1
    }

    constructor(source: PairedSequence) {
        type = 1
        this.source = source
        iterator = source.source.iterator()
        state = 0
    }

    private fun computeNext() {
        while (iterator.hasNext()) {
            val item = iterator.next()
            val seq = source as FilteredSequence<T>
            // When inclusive is false, this keeps exactly the items the predicate rejects.
            if (seq.predicate(item as T) == seq.inclusive) {
                buffer = item
                state = 1
                return
            }
        }
        state = 0
    }

    private fun advanceFlattened(): Boolean {
        val buf = buffer as Iterator<T>?
        if (buf != null && buf.hasNext()) {
            state = 1
            return true
        }
        while (iterator.hasNext()) {
            val item = iterator.next()
            val seq = source as PairedSequence
            val nested = seq.second.invoke(seq.first.invoke(item)) as Iterator<T>
            // Empty nested iterators are skipped, so state 1 always means the buffer has another
            // element.
            if (nested.hasNext()) {
                buffer = nested
                state = 1
                return true
            }
        }
        state = 2
        // The buffer is cleared once everything is used up, so the last nested iterator is not
        // kept.
        buffer = null
        return false
    }

    override fun hasNext(): Boolean {
        return when (type) {
            0 -> {
                if (state == -1) computeNext()
                state == 1
            }
            else -> {
                when (state) {
                    1 -> true
                    2 -> false
                    else -> advanceFlattened()
                }
            }
        }
    }

    override fun next(): T {
        when (type) {
            0 -> {
                if (state == -1) computeNext()
                if (state == 0) throw NoSuchElementException()
                val result = buffer as T
                buffer = null
                state = -1
                return result
            }
            else -> {
                if (state == 2) throw NoSuchElementException()
                if (state == 0) {
                    if (!advanceFlattened()) throw NoSuchElementException()
                }
                // Resetting to 0 makes the next hasNext re-check the current nested iterator
                // before moving on to the source.
                state = 0
                val buf = buffer as Iterator<T>
                return buf.next()
            }
        }
    }
}
