/* Hand-on: the executor that Play services Tasks runs its own listeners on, which runs each one at once on the calling thread. */
package P0

import java.util.concurrent.Executor

object q_2 {
    @JvmField
    val c: Executor = Executor { it.run() }
}
