/*
 * A kotlin.random.Random whose draws come from a java.util.Random a subclass supplies, either as
 * the random property (PerThreadRandom) or through asRandom (ThreadLocalRandomSource).
 */
package random

import java.util.Random

abstract class RandomSource : kotlin.random.Random() {
    /** The generator draws come from; a subclass overrides this or asRandom. */
    open val random: Random
        get() = asRandom()

    open fun asRandom(): Random = random

    // The top bitCount bits of one int from the generator; 0 bits give 0.
    override fun nextBits(bitCount: Int): Int =
        asRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
