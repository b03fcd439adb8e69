/*
 * Backs RandomSource with ThreadLocalRandom, looking up the calling thread's generator on every
 * call instead of storing one.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : RandomSource() {

    override fun asRandom(): Random = ThreadLocalRandom.current()

    override fun nextLong(bound: Long): Long =
        ThreadLocalRandom.current().nextLong(bound)

    /**
     * The until bound is exclusive, and ThreadLocalRandom throws when from is not below until.
     */
    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)
}
