/*
 * Builds an iterator from one backing object, chosen by an integer tag fixed at construction. Tag
 * 0 runs a FilteredSequence through a ChainedIterator and drops repeated elements. Tag 1 drives a
 * suspending block through a CoroutineIterator. Tags 2 to 4 and the default adapt a ready
 * iterator, a string, an array or a RecyclerView.
 */
package app.sequence

import androidx.recyclerview.widget.RecyclerView
import app.core.IndexedIterator
import app.text.StringIterator
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

@Suppress("UNCHECKED_CAST")
class SequenceSource<out T>(private val type: Int, private val source: Any) : Sequence<T> {
    constructor(sequence: FilteredSequence<T>) : this(0, sequence)
    constructor(block: suspend CoroutineIterator<T>.() -> Unit) : this(1, block)

    override fun iterator(): Iterator<T> {
        return when (type) {
            0 -> {
                val sequence = source as FilteredSequence<T>
                // The identity key selector means equal elements count as repeats, so [a, b, a]
                // yields a then b.
                DistinctIterator(ChainedIterator(sequence)) { it }
            }
            1 -> {
                val block = source as suspend CoroutineIterator<T>.() -> Unit
                val iterator = CoroutineIterator<T>()
                // The iterator is both receiver and completion, so the block's end reaches it;
                // nothing runs until hasNext first resumes this step.
                iterator.nextStep = block.createCoroutineUnintercepted(iterator, iterator)
                iterator
            }
            2 -> {
                // Hands back the same stored iterator on every call, so its elements are consumed
                // only once.
                source as Iterator<T>
            }
            3 -> {
                StringIterator(source as String) as Iterator<T>
            }
            4 -> {
                (source as Array<T>).iterator()
            }
            else -> {
                IndexedIterator(5, source as RecyclerView) as Iterator<T>
            }
        }
    }
}
