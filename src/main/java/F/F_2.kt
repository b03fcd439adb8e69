/*
 * Hand-on: the lambda DataStore's transformAndWrite runs under the caller's context: it applies
 * the transform to the current data's value. The third argument is the completion the compiled
 * lambda took; unused here.
 */
package F

import kotlinx.coroutines.CoroutineScope

class F_2(
    private val transform: suspend (Any?) -> Any?,
    private val current: c_2,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = transform(current.b)
}
