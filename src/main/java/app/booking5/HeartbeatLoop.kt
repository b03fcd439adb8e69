/*
 * Emits Unit to the collector right away and then once an hour, until the collecting coroutine is
 * cancelled.
 */
package app.booking5

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class HeartbeatLoop {

    suspend operator fun invoke(collector: FlowCollector<Unit>) {
        while (true) {
            collector.emit(Unit)
            delay(REFRESH_INTERVAL_MS)
        }
    }
}

/**
 * 60 × 60 × 1000 = 3_600_000 ms, one hour.
 */
private const val REFRESH_INTERVAL_MS = 60L * 60L * 1000L
