/*
 * Walks a GeneratorSequence. The first value comes from initial, each later value comes from next
 * applied to the previous one, and iteration stops at the first null.
 */
package app.sequence

import app.generator.GeneratorSequence

@Suppress("UNCHECKED_CAST")
class GeneratorIterator<T : Any>(private val generator: GeneratorSequence) : Iterator<T> {
    /**
     * -2 means before the first value, -1 means the next value needs computing, 0 means ended and
     * 1 means a value is ready.
     */
    private var nextState: Int = -2
    private var nextItem: T? = null

    private fun calcNext() {
        nextItem = if (nextState == -2) {
            (generator.initial as () -> T?).invoke()
        } else {
            (generator.next as (T) -> T?).invoke(nextItem!!)
        }
        nextState = if (nextItem == null) 0 else 1
    }

    override fun next(): T {
        if (nextState < 0) {
            calcNext()
        }
        if (nextState == 0) {
            throw NoSuchElementException()
        }
        val result = nextItem as T
        nextState = -1
        return result
    }

    override fun hasNext(): Boolean {
        if (nextState < 0) {
            calcNext()
        }
        return nextState == 1
    }
}
