/*
 * Flattens source into the enclosing sequence: each item and its index go to transform, whose
 * result must be a Sequence.
 */
package app.sequence

internal suspend fun SequenceScope<Any?>.indexedFlatMap(
    source: Iterable<Any?>,
    transform: (Int, Any?) -> Any?,
) {
    // forEachIndexed throws once the index overflows Int
    source.forEachIndexed { index, item ->
        val results = transform.invoke(index, item)
        val nestedIterator = SequenceIteratorInvoker.invoke(results as Sequence<Any?>)
        yieldAll(nestedIterator)
    }
}
