/*
 * Adapts iterators and seeds into sequences, and collects sequences into lists or sets.
 */
package app.sequence

import app.chat.ElementMapper
import app.generator.GeneratorSequence

fun <T> Iterator<T>.asSequence(): Sequence<T> =
    SequenceSource<T>(2, this).constrainOnce()

@Suppress("UNCHECKED_CAST")
fun <T : Any> generateSequence(seed: T?, nextFunction: (T) -> T?): Sequence<T> =
    if (seed == null) EmptySequence.EMPTY as Sequence<T> else GeneratorSequence({ seed }, 1, nextFunction as (Any) -> Any?) as Sequence<T>

fun SequenceSource<*>.mapElements() =
    MappedSequence(this, ElementMapper)

/**
 * Returns a [List] containing all elements of the original sequence.
 *
 * The operation is _terminal_.
 */
fun <T : Any> Sequence<T>.toList(): List<T> {
    val iterator = iterator()
    // Zero or one element returns a compact list without allocating an ArrayList.
    if (!iterator.hasNext()) return emptyList()
    val first = iterator.next()
    if (!iterator.hasNext()) return listOf(first)
    val list = ArrayList<T>()
    list.add(first)
    do {
        list.add(iterator.next())
    } while (iterator.hasNext())
    return list
}

fun <T : Any> Sequence<T>.toSet(): Set<T> {
    val iterator = iterator()
    if (!iterator.hasNext()) return emptySet()
    val first = iterator.next()
    if (!iterator.hasNext()) return setOf(first)
    // LinkedHashSet keeps first-seen order, so a sequence of [b, a, b] gives {b, a}.
    val set = LinkedHashSet<T>()
    set.add(first)
    do {
        set.add(iterator.next())
    } while (iterator.hasNext())
    return set
}
