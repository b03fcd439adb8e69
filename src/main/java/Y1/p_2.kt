/* The map-flow form its callers build: the upstream flow's values, each mapped by the projection
 * of app.flow2.SwitchingSuspendFunction that the kind picks (a Page to its route type, sign-in flag,
 * request, ...). */
package Y1

import app.flow2.SwitchingSuspendFunction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class p_2(private val upstream: Flow<*>, private val kind: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        val mapping = SwitchingSuspendFunction(collector, kind)
        upstream.collect { mapping.emit(it) }
    }
}
