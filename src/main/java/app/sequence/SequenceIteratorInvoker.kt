/*
 * indexedFlatMap calls this on each transform result before yielding every element.
 */
package app.sequence

/**
 * Maps sequences to iterators for iterator flattening.
 */
object SequenceIteratorInvoker : Function1<Sequence<Any?>, Iterator<Any?>> {
    override fun invoke(value: Sequence<Any?>): Iterator<Any?> = value.iterator()
}
