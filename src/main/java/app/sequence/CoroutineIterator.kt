/*
 * Runs a suspending block as an iterator. The object is both the receiver the block sees and the
 * continuation told when the block ends. hasNext keeps resuming the stored nextStep until there is
 * an inner iterator with elements, a single ready value, or completion. next then hands out from
 * whichever of these is present.
 */
package app.sequence

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

class CoroutineIterator<T> : Iterator<T>, Continuation<Unit> {
    var nextStep: Continuation<Unit>? = null
    private var iterator: Iterator<T>? = null
    /**
     * 0 means the block must be resumed, 1 means an inner iterator is being drained, 2 means the
     * inner iterator has a next element, 3 means nextValue is ready, 4 means finished and 5 means
     * running or failed.
     */
    private var state: Int = 0
    private var nextValue: T? = null

    private fun failureException(): RuntimeException {
        return when (state) {
            4 -> NoSuchElementException()
            5 -> IllegalStateException("Iterator has failed.")
            else -> IllegalStateException("Unexpected state of the iterator: $state")
        }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    override fun hasNext(): Boolean {
        while (true) {
            when (state) {
                0 -> {}
                1 -> {
                    if (iterator!!.hasNext()) {
                        state = 2
                        return true
                    }
                    iterator = null
                }
                2, 3 -> {
                    return true
                }
                4 -> {
                    return false
                }
                else -> throw failureException()
            }

            // The state stays 5 if resume throws, so later calls raise "Iterator has failed".
            state = 5
            val step = nextStep!!
            // The step is cleared before resuming, so it can never be resumed twice.
            nextStep = null
            step.resume(Unit)
        }
    }

    override fun next(): T {
        when (state) {
            0, 1 -> {
                if (!hasNext()) throw NoSuchElementException()
                return next()
            }
            2 -> {
                state = 1
                return iterator!!.next()
            }
            3 -> {
                state = 0
                val result = nextValue
                nextValue = null
                @Suppress("UNCHECKED_CAST")
                return result as T
            }
            else -> throw failureException()
        }
    }

    override fun resumeWith(result: Result<Unit>) {
        // A failed block rethrows here and never reaches state 4.
        result.getOrThrow()
        state = 4
    }
}
