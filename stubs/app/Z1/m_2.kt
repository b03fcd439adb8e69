/*
 * Stand-in for the collector that kotlinx.coroutines' transformLatest hands the upstream (private
 * in the library), for app.flow3.ScopedFlow and its ResumeState, which re-enters h: each value
 * cancels the transform still running for the previous one, waits for it to end, and starts the
 * transform of this value at once (undispatched) in the flow's scope.
 */
package Z1

import app.flow3.ChildCancellationException
import app.flow3.ScopedFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class m_2(
    private val scope: CoroutineScope,
    private val flow: ScopedFlow,
    private val collector: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    private var previous: Job? = null

    suspend fun h(value: Any?) {
        previous?.apply {
            cancel(ChildCancellationException("Child of the scoped flow was cancelled"))
            join()
        }
        previous = scope.launch(start = CoroutineStart.UNDISPATCHED) { flow.scope.invoke(collector, value) }
    }

    override suspend fun emit(value: Any?) = h(value)
}
