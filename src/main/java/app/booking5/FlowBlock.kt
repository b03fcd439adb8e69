/*
 * The body of a flow { } its callers build, picked by kind. Kind 2 (LanguageSetupJob's initial
 * flow): one Unit, so the route-time sync runs once at start before any container update.
 */
package app.booking5

import kotlinx.coroutines.flow.FlowCollector

class FlowBlock(private val kind: Int) : suspend (FlowCollector<Unit>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Unit>) {
        when (kind) {
            2 -> collector.emit(Unit)
            else -> throw IllegalStateException("FlowBlock kind $kind")
        }
    }
}
