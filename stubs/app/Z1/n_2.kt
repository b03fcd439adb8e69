/*
 * Stand-in for the block that kotlinx.coroutines' transformLatest runs in its scope (the
 * flowCollect lambda of ChannelFlowTransformLatest, which the library keeps private), for
 * app.flow3.ScopedFlow: it collects the upstream through one m_2, which runs the transform of the
 * latest value.
 */
package Z1

import app.flow3.ScopedFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

class n_2(
    private val flow: ScopedFlow,
    private val collector: FlowCollector<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = flow.d.collect(m_2(scope, flow, collector))
}
