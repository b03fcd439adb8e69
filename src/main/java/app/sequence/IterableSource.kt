/*
 * Adapts source to Iterable: kind 0 and 1 wrap it in dedicated iterators, and any other kind
 * treats it as an Array.
 */
package app.sequence

class IterableSource(
    val kind: Int,
    val source: Any
) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> {
        return when (kind) {
            0 -> sources.SourceSequenceIterator(source as sources.SourceSequence)
            1 -> iterators.ContainerIterator(source as containers.ElementContainer)
            else -> (source as Array<Any?>).iterator()
        }
    }
}
