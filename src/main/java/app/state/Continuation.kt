/* Hand-on: kotlinx.coroutines.flow FlowCollector, under the name its implementers use. */
package app.state

import kotlinx.coroutines.flow.FlowCollector

interface Continuation : FlowCollector<Any?>
