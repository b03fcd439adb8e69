/*
 * Per-thread holder of a java.util.Random: each thread that reads it gets its own generator,
 * created on first use (PerThreadRandom, kind 0).
 */
package random

import java.util.Random

class RandomThreadLocal(val kind: Int) : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
