package place.psycho.prototype

import app.flow3.IterableFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The flow internals that came in from pending, run as the library runs its own: the merge of an
 * iterable of flows (IterableFlow, through its producer) hands on every value of every flow, and
 * stops with the failure of one of them.
 */
class PendingInternalsTest {
    private fun flowOf(vararg values: Any?, failure: Exception? = null) = object : Y1.h_2 {
        override suspend fun a(collector: Y1.i_2) {
            values.forEach { collector.emit(it) }
            if (failure != null) throw failure
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun merge(vararg flows: Y1.h_2) =
        IterableFlow(flows.toList(), EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND) as Flow<Any?>

    @Test
    fun theMergeHandsOnEveryValueOfEveryFlow() {
        val values = runBlocking { merge(flowOf(1, 2), flowOf(3), flowOf()).toList() }
        assertEquals(listOf(1, 2, 3), values.map { it as Int }.sorted())
    }

    @Test
    fun theMergeStopsWithTheFailureOfOneFlow() {
        val failure = assertThrows(IllegalStateException::class.java) {
            runBlocking { merge(flowOf(1), flowOf(2, failure = IllegalStateException("no more rooms"))).toList() }
        }
        assertEquals("no more rooms", failure.message)
    }
}
