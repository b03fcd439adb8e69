/*
 * Yields source elements lazily and skips any whose selected key was already seen, so the first
 * element for each key wins.
 */
package app.sequence

class DistinctIterator<T, K>(private val source: Iterator<T>, private val keySelector: (T) -> K) : AbstractIterator<T>() {
    /**
     * Grows by one entry per distinct key for as long as the iterator lives.
     */
    private val observed = HashSet<K>()

    override fun computeNext() {
        while (source.hasNext()) {
            val element = source.next()
            val key = keySelector(element)
            if (observed.add(key)) {
                setNext(element)
                return
            }
        }
        done()
    }
}
