/*
 * Function object that delegates to the given Iterable's iterator() on each call.
 */
package app.sequence

object IterableIteratorFunction : Function1<Iterable<Any?>, Iterator<Any?>> {
    override fun invoke(item: Iterable<Any?>): Iterator<Any?> = item.iterator()
}
