/*
 * Hands out the current thread's random generator.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class RandomHolder private constructor() {
    fun current(): Random = ThreadLocalRandom.current()

    companion object {
        val instance = RandomHolder()
    }
}
