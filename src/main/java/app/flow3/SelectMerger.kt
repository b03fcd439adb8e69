/*
 * Combines several flows by launching one collector per flow, each feeding indexed values into a
 * bounded channel, then draining that channel in batches in the calling scope. The latest value of
 * each flow is kept in one shared array. The transform is called with that array only after every
 * flow has produced at least once. The channel closes when the last collector finishes, which ends
 * the loop.
 */
package app.flow3

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class SelectMerger(
    private val transform: suspend (FlowCollector<Any?>, Array<Any?>) -> Unit,
    private val collector: FlowCollector<Any?>,
    private val flows: Array<Flow<Any?>>
) {
    suspend fun CoroutineScope.merge() {
        val size = flows.size
        if (size == 0) return
        val missing = CutoffRule.NO_VALUE
        val values = arrayOfNulls<Any>(size).apply { fill(missing, 0, size) }
        val queue = Channel<IndexedValue<Any?>>(size)
        val remaining = AtomicInteger(size)
        val seen = ByteArray(size)
        for (index in 0 until size) {
            launch {
                try {
                    flows[index].collect(CollectorWrapper(queue, index))
                } finally {
                    // Only the last collector to finish closes the channel, so receiving stops
                    // only once every flow is done.
                    if (remaining.decrementAndGet() == 0) queue.close()
                }
            }
        }
        var missingValues = size
        // A second value from the same flow under the same marker ends the current batch
        var marker = 1.toByte()
        while (true) {
            val (idx, value) = queue.receiveCatching().getOrNull() ?: break
            if (values[idx] === missing) --missingValues
            values[idx] = value
            // Drains values that are already queued without suspending, and stops early if one
            // flow repeats within the batch.
            if (seen[idx] != marker) {
                seen[idx] = marker
                var received = queue.tryReceive().getOrNull()
                while (received != null) {
                    val (nextIndex, nextValue) = received
                    if (values[nextIndex] === missing) --missingValues
                    values[nextIndex] = nextValue
                    if (seen[nextIndex] == marker) break
                    seen[nextIndex] = marker
                    received = queue.tryReceive().getOrNull()
                }
            }
            if (missingValues == 0) {
                transform(collector, values)
            }
            marker++
        }
    }
}
