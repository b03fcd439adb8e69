/*
 * Holds two parallel arrays of length bits, one for values and one for Disposable handlers.
 */
package app.queue

import kotlinx.coroutines.DisposableHandle as Disposable
import kotlin.coroutines.CoroutineContext

class SlotTable(
    bits: Int,
    context: CoroutineContext
) {

    @JvmField
    val slots: Array<Any?> = arrayOfNulls(bits)

    @JvmField
    val handlers: Array<Disposable?> = arrayOfNulls(bits)

    /**
     * When bits is above zero, handlers is non-empty, so this throws.
     */
    fun releaseAll(context: CoroutineContext) {
        val index = handlers.size - 1
        if (index >= 0) {
            // Restoring the last element always fails
            throw NullPointerException()
        }
    }


}
