/*
 * RandomSource whose random property hands each calling thread its own Random.
 */
package random

import java.util.Random

class PerThreadRandom : RandomSource() {
    private val randoms = RandomThreadLocal(0)

    override val random: Random
        get() = randoms.get()
}
