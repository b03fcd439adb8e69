/* Hand-on: the folding step of kotlin.coroutines.CoroutineContext.plus, under the name its callers use. */
package A1

import kotlin.coroutines.CoroutineContext

/**
 * Adds one element to the accumulated context; the real CoroutineContext.plus does the merging.
 * The kind is the only one its callers pass (0).
 */
class g_2(kind: Int) : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext = acc + element
}
