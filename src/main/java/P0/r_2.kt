/*
 * An Executor that runs each command on the executor it wraps. MetricsBridge.get hands one out with
 * kind 1 around a fresh single-thread executor; the kind is kept for the callers that read it.
 */
package P0

import java.util.concurrent.Executor

class r_2(@JvmField val kind: Int, @JvmField val delegate: Executor) : Executor {
    override fun execute(command: Runnable) = delegate.execute(command)
}
