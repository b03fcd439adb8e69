/*
 * Function object returning the iterator of the given Sequence.
 */
package app.sequence

object SequenceIteratorFunction : Function1<Sequence<Any?>, Iterator<Any?>> {
    override fun invoke(p1: Sequence<Any?>): Iterator<Any?> {
        return p1.iterator()
    } }
