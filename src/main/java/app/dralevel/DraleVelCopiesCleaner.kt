/*
 * Runs under the cache mutex and bumps the generation before clearing the directory. If clearing
 * fails, the generation stays incremented and IOException is thrown.
 */
package app.dralevel

import java.io.IOException
import kotlinx.coroutines.sync.withLock

/** Clears the cached photo route copies and bumps the cache generation. */
internal class DraleVelCopiesCleaner(private val cache: ContactsLoader) {
    suspend fun clear() {
        cache.mutex.withLock {
            cache.generation += 1
            if (!cache.cache.directory.clearDirectory()) throw IOException("Could not clear photo route copies")
        }
    }
}
