package place.psycho.prototype

import app.flow3.IterableFlow
import app.flow3.ScopedFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The flow internals that came in from pending, run as the library runs its own: the merge of an
 * iterable of flows (IterableFlow, through its producer) hands on every value of every flow, and
 * stops with the failure of one of them; the latest-value mapping (ScopedFlow with the mapLatest
 * transform Y1.w_2) drops the mapping still running when a newer value comes; a select's timed
 * clause (d2.b_2, registered through RegisterSelectFunction) is picked when nothing else comes in time.
 * Under Robolectric: a failure's stack-trace recovery makes kotlinx look for android.os.Build, which
 * outside the sandbox fails to initialize for every later test of the run.
 */
@RunWith(RobolectricTestRunner::class)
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

    @Suppress("UNCHECKED_CAST")
    private fun mapLatest(upstream: Y1.h_2, transform: suspend (Any?) -> Any?) =
        ScopedFlow(Y1.w_2(transform, null), upstream, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND) as Flow<Any?>

    @Test
    fun theLatestMappingDropsTheOneANewerValueOvertakes() {
        val all = runBlocking { mapLatest(flowOf(1, 2, 3)) { (it as Int) * 10 }.toList() }
        assertEquals(listOf(10, 20, 30), all)
        // A mapping still waiting when the next value comes is cancelled: only the last one is handed on.
        val latest = runBlocking { mapLatest(flowOf(1, 2, 3)) { if (it != 3) delay(60_000); (it as Int) * 10 }.toList() }
        assertEquals(listOf(30), latest)
    }

    @Test
    fun theLatestMappingStopsWithTheFailureOfAMapping() {
        val failure = assertThrows(IllegalStateException::class.java) {
            runBlocking { mapLatest(flowOf(1, 2)) { if (it == 2) throw IllegalStateException("room 2 is gone") else it }.toList() }
        }
        assertEquals("room 2 is gone", failure.message)
    }

    @Test
    fun theTimedClauseIsPickedWhenNothingElseComesInTime() {
        val channel = Channel<String>()
        val picked = runBlocking { select<String> { channel.onReceive { it }; d2.b_2(50).selectClause { "timed out" } } }
        assertEquals("timed out", picked)
        // A value that comes before the time is up is picked instead.
        val received = runBlocking {
            launch { channel.send("room 7") }
            select<String> { channel.onReceive { it }; d2.b_2(60_000).selectClause { "timed out" } }
        }
        assertEquals("room 7", received)
    }

    @Test
    fun aTimedClauseWithoutDelayIsPickedAtOnce() {
        val picked = runBlocking { select<String> { Channel<String>().onReceive { it }; d2.b_2(0).selectClause { "at once" } } }
        assertEquals("at once", picked)
    }
}
