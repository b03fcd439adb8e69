/*
 * The messaging request book: a holds each pending request's task under its key until the task
 * completes (MessagingHelper removes the entry, under the map's own lock); h is the executor the
 * book's result continuations run on (MetricsBridge.d reads it), which runs them on the calling
 * thread.
 */
package v0

import java.util.concurrent.Executor

class d_2 {
    @JvmField
    val a: MutableMap<String, Any?> = HashMap()

    companion object {
        @JvmField
        val h: Executor = P0.q_2.c
    }
}
